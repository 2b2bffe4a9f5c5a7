/*
 * Wraps one BSerialPort behind the BISerialPort interface, so callers work with the port without
 * holding the port component itself. Each interface method first runs validatePort and then
 * forwards the call unchanged to the wrapped port, returning its result. The only state is the
 * port reference, which close clears. After that, and for a handle made with the no-argument
 * constructor, every call throws PortClosedException.
 */
package com.tridium.platSerial;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.serial.BBaudRate;
import javax.baja.serial.BISerialPort;
import javax.baja.serial.BSerialDataBits;
import javax.baja.serial.BSerialFlowControlMode;
import javax.baja.serial.BSerialParity;
import javax.baja.serial.BSerialStopBits;
import javax.baja.serial.PortClosedException;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
 * This object allows access to the low-level serial port object.
 */
public class BSerialPortHandle
  extends BObject
  implements BISerialPort
{
  ////////////////////////////////////////////////////////////////
  // BObject
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSerialPortHandle.class);




  ////////////////////////////////////////////////////////////////
  // Construction
  ////////////////////////////////////////////////////////////////

  public BSerialPortHandle()
  {
  }

  /**
   * The port is stored as given; passing null gives a handle that rejects every call, the same as
   * the no-argument form.
   */
  public BSerialPortHandle(BSerialPort port)
  {
    this.port = port;
  }


  ////////////////////////////////////////////////////////////////
  // Access Port
  ////////////////////////////////////////////////////////////////

  private void validatePort()
  {
    // No throws clause is needed here, so this exception is unchecked. It is the single guard that
    // every forwarding method relies on.
    if (port == null)
      throw new PortClosedException();
  }




  ////////////////////////////////////////////////////////////////
  // ISerialPort
  ////////////////////////////////////////////////////////////////

  public void close()
  {
    // A second close on the same handle throws here, because the first close cleared the
    // reference.
    validatePort();
    // BSerialPort.close runs unlock and then closePort in one try block and logs any exception
    // instead of throwing it; if the port is not locked, unlock fails, the error is logged and
    // closePort is skipped.
    port.close();
    // Cleared even when the underlying close only logged an error, so this handle can never reach
    // the port again.
    port = null;
  }

  public String getOsPortName()
  {
    validatePort();
    return port.getOsPortName();
  }

  /**
   * Holds "none" while the port is unlocked and the lock holder's name after a successful lock.
   */
  public String getOwner()
  {
    validatePort();
    return port.getOwner();
  }

  public void sendBreak(int duration)
  {
    validatePort();
    port.sendBreak(duration);
  }

  public void setFlowControlMode(BSerialFlowControlMode mode)
    throws UnsupportedOperationException
  {
    validatePort();
    port.setFlowControlMode(mode);

  }

  public BSerialFlowControlMode getFlowControlMode()
  {
    validatePort();
    return port.getFlowControlMode();
  }

  public BBaudRate getBaudRate()
  {
    validatePort();
    return port.getBaudRate();
  }

  public BSerialDataBits getDataBits()
  {
    validatePort();
    return port.getDataBits();
  }

  public BSerialStopBits getStopBits()
  {
    validatePort();
    return port.getStopBits();
  }

  public BSerialParity getParity()
  {
    validatePort();
    return port.getParity();
  }

  /**
   * All four settings go over in one call; UnsupportedOperationException from the implementation
   * passes straight through to the caller.
   */
  public void setSerialPortParams(BBaudRate baudrate, BSerialDataBits dataBits, BSerialStopBits stopBits, BSerialParity parity)
    throws UnsupportedOperationException
  {
    validatePort();
    port.setSerialPortParams(baudrate, dataBits, stopBits, parity);
  }

  public void setDTR(boolean state)
  {
    validatePort();
    port.setDTR(state);
  }

  public boolean isDTR()
  {
    validatePort();
    return port.isDTR();
  }

  public void setRTS(boolean state)
  {
    validatePort();
    port.setRTS(state);
  }

  public boolean isRTS()
  {
    validatePort();
    return port.isRTS();
  }

  public boolean isCTS()
  {
    validatePort();
    return port.isCTS();
  }

  public boolean isDSR()
  {
    validatePort();
    return port.isDSR();
  }

  public boolean isRI()
  {
    validatePort();
    return port.isRI();
  }

  public boolean isCD()
  {
    validatePort();
    return port.isCD();
  }

  public void enableReceiveThreshold(int threshold)
    throws UnsupportedOperationException
  {
    validatePort();
    port.enableReceiveThreshold(threshold);
  }

  public void disableReceiveThreshold()
  {
    validatePort();
    port.disableReceiveThreshold();
  }

  public boolean isReceiveThresholdEnabled()
  {
    validatePort();
    return port.isReceiveThresholdEnabled();
  }

  public int getReceiveThreshold()
    throws UnsupportedOperationException
  {
    validatePort();
    return port.getReceiveThreshold();
  }

  public void enableReceiveTimeout(int timeout)
    throws UnsupportedOperationException
  {
    validatePort();
    port.enableReceiveTimeout(timeout);
  }

  public void disableReceiveTimeout()
  {
    validatePort();
    port.disableReceiveTimeout();
  }

  public boolean isReceiveTimeoutEnabled()
  {
    validatePort();
    return port.isReceiveTimeoutEnabled();
  }

  public int getReceiveTimeout()
    throws UnsupportedOperationException
  {
    validatePort();
    return port.getReceiveTimeout();
  }

  /**
   * Any IOException from the implementation is not caught here and reaches the caller.
   */
  public InputStream getInputStream()
    throws IOException
  {
    validatePort();
    return port.getInputStream();
  }

  public OutputStream getOutputStream()
    throws IOException
  {
    validatePort();
    return port.getOutputStream();
  }

  /**
   * Null means closed or never attached; only the constructor sets it and only close clears it.
   */
  private BSerialPort port = null;
}
