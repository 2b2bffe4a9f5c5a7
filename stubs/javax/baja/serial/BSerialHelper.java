// Stand-in for the framework's serial port config of a driver network: the port name and line
// settings; opens the port through the station's serial service (javax.baja.serial).
package javax.baja.serial;

import javax.baja.sys.*;

public class BSerialHelper extends BStruct
{
  public static final Property portName = newProperty(0, "none", null);
  public static final Property baudRate = newProperty(0, BSerialBaudRate.baud9600, null);
  public static final Property dataBits = newProperty(0, BSerialDataBits.dataBits8, null);
  public static final Property stopBits = newProperty(0, BSerialStopBits.stopBit1, null);
  public static final Property parity = newProperty(0, BSerialParity.none, null);
  public static final Property flowControlMode = newProperty(0, BSerialFlowControlMode.none, null);

  public String getPortName() { return getString(portName); }
  public void setPortName(String v) { setString(portName, v, null); }
  public BBaudRate getBaudRate() { return (BBaudRate)get(baudRate); }
  public void setBaudRate(BBaudRate v) { set(baudRate, v, null); }
  public BSerialDataBits getDataBits() { return (BSerialDataBits)get(dataBits); }
  public BSerialStopBits getStopBits() { return (BSerialStopBits)get(stopBits); }
  public BSerialParity getParity() { return (BSerialParity)get(parity); }
  public void setParity(BSerialParity v) { set(parity, v, null); }
  public BSerialFlowControlMode getFlowControlMode() { return (BSerialFlowControlMode)get(flowControlMode); }

  /** Opens the named port from the serial service and sets its line. */
  public BISerialPort open(String owner) throws Exception
  {
    BISerialService service = (BISerialService)Sys.getService(BISerialService.TYPE);
    BISerialPort p = service.openPort(getPortName(), owner);
    try { apply(p); }
    catch (RuntimeException e) { p.close(); throw e; }
    return p;
  }

  public void apply(BISerialPort p)
  {
    p.setSerialPortParams(getBaudRate(), getDataBits(), getStopBits(), getParity());
    p.setFlowControlMode(getFlowControlMode());
  }

  public static final Type TYPE = Sys.loadType(BSerialHelper.class);
  public Type getType() { return TYPE; }
}
