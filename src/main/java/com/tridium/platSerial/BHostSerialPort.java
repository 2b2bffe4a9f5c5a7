package com.tridium.platSerial;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortTimeoutException;

import javax.baja.serial.BBaudRate;
import javax.baja.serial.BSerialBaudRate;
import javax.baja.serial.BSerialDataBits;
import javax.baja.serial.BSerialFlowControlMode;
import javax.baja.serial.BSerialParity;
import javax.baja.serial.BSerialStopBits;
import javax.baja.serial.PortDeniedException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A serial port of this host: the device file named by osPortName (/dev/ttyS0, /dev/ttyUSB0, a
 * pseudo-terminal, COM3 ...), driven through the jSerialComm library. A read that times out
 * answers -1.
 */
public class BHostSerialPort extends BSerialPort
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHostSerialPort.class);

  /**
   * Opens the device named by osPortName and keeps it in port. If the open fails, the library's
   * last error code goes into the PortDeniedException. Timeouts set while the port was closed take
   * effect here, because applyTimeouts skips a null port.
   */
  protected void openPort() throws PortDeniedException
  {
    port = SerialPort.getCommPort(getOsPortName());
    if (!port.openPort())
      throw new PortDeniedException(getOsPortName() + " cannot be opened (error " + port.getLastErrorCode() + ")");
    applyTimeouts();
  }

  /**
   * Calling this when the port is not open does nothing. Clearing port makes every later call
   * through port() fail until the next open.
   */
  protected void closePort()
  {
    if (port != null) port.closePort();
    port = null;
  }

  /**
   * All hardware calls go through here, so a call on a closed port throws an IllegalStateException
   * naming the port, not a NullPointerException.
   */
  private SerialPort port()
  {
    if (port == null) throw new IllegalStateException(getName() + " is not open");
    return port;
  }

  /**
   * Holds the line in break for duration milliseconds. An interrupt ends the wait early, but the
   * break is still cleared and the interrupt flag is set again for the caller.
   */
  public void sendBreak(int duration)
  {
    port().setBreak();
    try { Thread.sleep(duration); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    port().clearBreak();
  }

  public void setFlowControlMode(BSerialFlowControlMode mode)
  {
    // Each bit of the mode's ordinal switches on one flag: 1 RTS, 2 CTS, 4 XON/XOFF in, 8 XON/XOFF
    // out. For example, ordinal 3 gives RTS plus CTS, and ordinal 0 gives no flow control.
    int o = mode.getOrdinal(), f = 0;
    if ((o & 1) != 0) f |= SerialPort.FLOW_CONTROL_RTS_ENABLED;
    if ((o & 2) != 0) f |= SerialPort.FLOW_CONTROL_CTS_ENABLED;
    if ((o & 4) != 0) f |= SerialPort.FLOW_CONTROL_XONXOFF_IN_ENABLED;
    if ((o & 8) != 0) f |= SerialPort.FLOW_CONTROL_XONXOFF_OUT_ENABLED;
    port().setFlowControl(f);
    // The mode is recorded after the port call, so a closed port leaves the getter unchanged.
    flow = mode;
  }

  public BSerialFlowControlMode getFlowControlMode() { return flow; }
  public BBaudRate getBaudRate() { return baud; }
  public BSerialDataBits getDataBits() { return dataBits; }
  public BSerialStopBits getStopBits() { return stopBits; }
  public BSerialParity getParity() { return parity; }

  /**
   * Stop bits other than stopBits2 are sent as one stop bit. The fields change only after the port
   * accepts all four values, so a refused set leaves the getters reporting the previous settings.
   */
  public void setSerialPortParams(BBaudRate baudrate, BSerialDataBits dataBits, BSerialStopBits stopBits, BSerialParity parity)
  {
    int stop = stopBits == BSerialStopBits.stopBits2 ? SerialPort.TWO_STOP_BITS : SerialPort.ONE_STOP_BIT;
    if (!port().setComPortParameters(baudrate.getRate(), dataBits.getOrdinal(), stop, parity.getOrdinal()))
      throw new UnsupportedOperationException(getOsPortName() + " refused " + baudrate + " " + dataBits + " " + stopBits + " " + parity);
    this.baud = baudrate;
    this.dataBits = dataBits;
    this.stopBits = stopBits;
    this.parity = parity;
  }

  /**
   * dtr and rts record the last value set; they are not read back from the line. The modem-status
   * getters below ask the open port each time.
   */
  public void setDTR(boolean state) { if (state) port().setDTR(); else port().clearDTR(); dtr = state; }
  public boolean isDTR() { return dtr; }
  public void setRTS(boolean state) { if (state) port().setRTS(); else port().clearRTS(); rts = state; }
  public boolean isRTS() { return rts; }
  public boolean isCTS() { return port().getCTS(); }
  public boolean isDSR() { return port().getDSR(); }
  public boolean isRI() { return port().getRI(); }
  public boolean isCD() { return port().getDCD(); }

  /** A read waits for one byte whatever the threshold; the value is kept for the caller. */
  public void enableReceiveThreshold(int threshold) { this.threshold = threshold; }
  public void disableReceiveThreshold() { threshold = -1; }
  public boolean isReceiveThresholdEnabled() { return threshold >= 0; }
  public int getReceiveThreshold() { return threshold; }

  /** Timeout in milliseconds. */
  public void enableReceiveTimeout(int timeout) { this.timeout = timeout; applyTimeouts(); }
  /**
   * A value of -1 means disabled. The change reaches the port now if it is open, otherwise on the
   * next open.
   */
  public void disableReceiveTimeout() { timeout = -1; applyTimeouts(); }
  public boolean isReceiveTimeoutEnabled() { return timeout >= 0; }
  public int getReceiveTimeout() { return timeout; }

  /**
   * With a timeout, a read returns when a byte arrives or after timeout ms. Math.max(1, ...) turns
   * an enabled timeout of 0 into a 1 ms wait. Without a timeout, a read blocks until data arrives.
   */
  private void applyTimeouts()
  {
    if (port == null) return;
    if (timeout >= 0) port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, Math.max(1, timeout), 0);
    else port.setComPortTimeouts(SerialPort.TIMEOUT_READ_BLOCKING, 0, 0);
  }

  /**
   * Each call wraps the stream of the port open at that moment, so a stream taken before a close
   * and reopen still refers to the old port. Only read() and available() are overridden. Bulk
   * reads use InputStream's default loop over read(), so a timeout on the first byte also answers
   * -1.
   */
  public InputStream getInputStream() throws IOException
  {
    InputStream in = port().getInputStream();
    return new InputStream()
    {
      public int read() throws IOException
      {
        try { return in.read(); }
        catch (SerialPortTimeoutException e) { return -1; }
      }
      public int available() throws IOException { return in.available(); }
    };
  }

  public OutputStream getOutputStream() throws IOException { return port().getOutputStream(); }

  private SerialPort port;
  /**
   * These values are what the getters report until setSerialPortParams succeeds.
   */
  private BBaudRate baud = BSerialBaudRate.baud9600;
  private BSerialDataBits dataBits = BSerialDataBits.dataBits8;
  private BSerialStopBits stopBits = BSerialStopBits.stopBit1;
  private BSerialParity parity = BSerialParity.none;
  private BSerialFlowControlMode flow = BSerialFlowControlMode.none;
  private boolean dtr, rts;
  /**
   * -1 means disabled for both.
   */
  private int threshold = -1, timeout = -1;
}
