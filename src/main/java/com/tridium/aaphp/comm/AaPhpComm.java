package com.tridium.aaphp.comm;

import com.tridium.aaphp.BAaPhpNetwork;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.serial.SerialComm;

import javax.baja.sys.BRelTime;

/**
 * Serial comm for the AaPhp network; clears the receive buffer before each transmit.
 */
public class AaPhpComm extends SerialComm {
  /**
   * The receiver is kept here as its concrete type so transmit can reset its buffer without a
   * cast.
   */
  public AaPhpComm (BAaPhpNetwork parent, AaPhpCommReceiver commRcv) {
    super(parent, commRcv);
    this.commReceiver = commRcv;
  }

  /**
   * Clearing the receive buffer first keeps bytes left over from an earlier or unsolicited reply
   * from being read as part of this request's response frame. It is cleared under the comm's
   * transaction lock, so another thread's reply is not wiped mid-frame.
   */
  public synchronized Message transmit(Message request, BRelTime timeout, int maxRetries) {
    commReceiver.resetReceiveBuffer();
    return super.transmit(request, timeout, maxRetries);
  }

  // Private Variables
  private AaPhpCommReceiver commReceiver = null;

}
