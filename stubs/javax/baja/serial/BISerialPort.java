// Stand-in for the framework's open serial port interface: line settings, modem lines, read
// threshold/timeout and the port's streams (javax.baja.serial).
package javax.baja.serial;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BISerialPort extends BInterface
{
  void close();
  String getOsPortName();
  String getOwner();
  void sendBreak(int duration);
  void setFlowControlMode(BSerialFlowControlMode mode);
  BSerialFlowControlMode getFlowControlMode();
  BBaudRate getBaudRate();
  BSerialDataBits getDataBits();
  BSerialStopBits getStopBits();
  BSerialParity getParity();
  void setSerialPortParams(BBaudRate baudrate, BSerialDataBits dataBits, BSerialStopBits stopBits, BSerialParity parity);
  void setDTR(boolean state);
  boolean isDTR();
  void setRTS(boolean state);
  boolean isRTS();
  boolean isCTS();
  boolean isDSR();
  boolean isRI();
  boolean isCD();
  void enableReceiveThreshold(int threshold);
  void disableReceiveThreshold();
  boolean isReceiveThresholdEnabled();
  int getReceiveThreshold();
  void enableReceiveTimeout(int timeout);
  void disableReceiveTimeout();
  boolean isReceiveTimeoutEnabled();
  int getReceiveTimeout();
  InputStream getInputStream() throws IOException;
  OutputStream getOutputStream() throws IOException;

  Type TYPE = Sys.loadType(BISerialPort.class);
}
