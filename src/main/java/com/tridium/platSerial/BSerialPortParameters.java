package com.tridium.platSerial;

import javax.baja.serial.BSerialBaudRate;
import javax.baja.serial.BSerialDataBits;
import javax.baja.serial.BSerialFlowControlMode;
import javax.baja.serial.BSerialParity;
import javax.baja.serial.BSerialStopBits;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * PortParameters encapsulate a specific port and its options.
 *
 */
public class BSerialPortParameters  extends BStruct
{

/*-
class BSerialPortParameters
properties
serialPort : BString
  summary: The serial port name  ie COM1
  defaultValue: BString.make("COM1")
baudRate : BSerialBaudRate
  summary: The baud rate
  defaultValue: BSerialBaudRate.baud57600
dataBits : BSerialDataBits
  summary: The data bits for the serial port
  defaultValue: BSerialDataBits.dataBits8
stopBits : BSerialStopBits
  summary: The number of stop bits each frame has
  defaultValue: BSerialStopBits.stopBit1
parity : BSerialParity
  summary: The type of parity for each frame
  defaultValue: BSerialParity.none
flowControl : BSerialFlowControlMode
  summary: The type of flow control for the port.
  defaultValue: BSerialFlowControlMode.none
*/

//region Definitions
////////////////////////////////////////////////////////////////
// Definitions
////////////////////////////////////////////////////////////////

public static final Property serialPort = newProperty(0, "COM1", null);

  /**
  * Property accessor for the serialPort property.
  * @see com.tridium.platSerial.BSerialPortParameters#serialPort
  */
  public String getSerialPort() { return getString( serialPort ); }

  /**
  * Property accessor for the serialPort property.
  * @see com.tridium.platSerial.BSerialPortParameters#serialPort
  * @param v the serialPort to set
  */
  public void setSerialPort( String v ) { setString( serialPort, v, null ); }

//--------------------------------------------------------------------------------

public static final Property baudRate = newProperty(0, BSerialBaudRate.baud57600, null);

  /**
  * Property accessor for the baudRate property.
  * @see com.tridium.platSerial.BSerialPortParameters#baudRate
  */
  public BSerialBaudRate getBaudRate() { return (BSerialBaudRate)get( baudRate ); }

  /**
  * Property accessor for the baudRate property.
  * @see com.tridium.platSerial.BSerialPortParameters#baudRate
  * @param v the baudRate to set
  */
  public void setBaudRate( BSerialBaudRate v ) { set( baudRate, v, null ); }

//--------------------------------------------------------------------------------

public static final Property dataBits = newProperty(0, BSerialDataBits.dataBits8, null);

  /**
  * Property accessor for the dataBits property.
  * @see com.tridium.platSerial.BSerialPortParameters#dataBits
  */
  public BSerialDataBits getDataBits() { return (BSerialDataBits)get( dataBits ); }

  /**
  * Property accessor for the dataBits property.
  * @see com.tridium.platSerial.BSerialPortParameters#dataBits
  * @param v the dataBits to set
  */
  public void setDataBits( BSerialDataBits v ) { set( dataBits, v, null ); }

//--------------------------------------------------------------------------------

public static final Property stopBits = newProperty(0, BSerialStopBits.stopBit1, null);

  /**
  * Property accessor for the stopBits property.
  * @see com.tridium.platSerial.BSerialPortParameters#stopBits
  */
  public BSerialStopBits getStopBits() { return (BSerialStopBits)get( stopBits ); }

  /**
  * Property accessor for the stopBits property.
  * @see com.tridium.platSerial.BSerialPortParameters#stopBits
  * @param v the stopBits to set
  */
  public void setStopBits( BSerialStopBits v ) { set( stopBits, v, null ); }

//--------------------------------------------------------------------------------

public static final Property parity = newProperty(0, BSerialParity.none, null);

  /**
  * Property accessor for the parity property.
  * @see com.tridium.platSerial.BSerialPortParameters#parity
  */
  public BSerialParity getParity() { return (BSerialParity)get( parity ); }

  /**
  * Property accessor for the parity property.
  * @see com.tridium.platSerial.BSerialPortParameters#parity
  * @param v the parity to set
  */
  public void setParity( BSerialParity v ) { set( parity, v, null ); }

//--------------------------------------------------------------------------------

public static final Property flowControl = newProperty(0, BSerialFlowControlMode.none, null);

  /**
  * Property accessor for the flowControl property.
  * @see com.tridium.platSerial.BSerialPortParameters#flowControl
  */
  public BSerialFlowControlMode getFlowControl() { return (BSerialFlowControlMode)get( flowControl ); }

  /**
  * Property accessor for the flowControl property.
  * @see com.tridium.platSerial.BSerialPortParameters#flowControl
  * @param v the flowControl to set
  */
  public void setFlowControl( BSerialFlowControlMode v ) { set( flowControl, v, null ); }

//--------------------------------------------------------------------------------

public Type getType() { return TYPE; }
/**
 * Registers this struct with the type system; the defaults above give COM1 at 57600 baud, 8 data
 * bits, 1 stop bit, no parity and no flow control.
 */
public static final Type TYPE = Sys.loadType(BSerialPortParameters.class);

//endregion
}
