package com.tridium.mbus.comm;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.util.BasicException;

import javax.baja.sys.BRelTime;

/** What the M-Bus transports (serial and socket) share, for MbusCommUtil and the transmitter. */
public interface IMbusComm
{
  /** Records that a request went onto the line. */
  void messageSent();

  /** Waits out the network's inter-message delay since the last traffic. */
  void performNetworkInterMessageDelay();

  /** One transmit attempt, waiting up to the timeout for the response. */
  Message processNetworkTransmit(Message msg, BRelTime responseTimeout) throws BasicException;

  /** The ticks of the last traffic in either direction (0 before any). */
  long getLastMessageTicks();
}
