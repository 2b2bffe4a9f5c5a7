package com.tridium.platSerial;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.serial.BBaudRate;
import javax.baja.serial.BSerialDataBits;
import javax.baja.serial.BSerialFlowControlMode;
import javax.baja.serial.BSerialParity;
import javax.baja.serial.BSerialStopBits;
import javax.baja.serial.PortDeniedException;
import javax.baja.serial.PortNotFoundException;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * 
 * Base Serial Port that provides the overall model for serial port
 * communications.  Each supported operating system must implement this
 * class.
 * 
 */
public abstract class BSerialPort extends BComponent
{

/*-
class BSerialPort
properties
owner : BString
  summary: The current port lock owner.
  defaultValue: BString.make( "none"  )
osPortName : BString
  summary: The OS port name.
  defaultValue: BString.make( ""  )
portIndex : BInteger
  summary: The index of this port.
  defaultValue: BInteger.make( -1 )
*/
//region Definitions
////////////////////////////////////////////////////////////////
// Definitions
////////////////////////////////////////////////////////////////

public static final Property owner = newProperty(3, "none", null );

  /**
  * Property accessor for the owner property.
  * @see com.tridium.platSerial.BSerialPort#owner
  */
  public String getOwner() { return getString( owner ); }

  /**
  * Property accessor for the owner property.
  * @see com.tridium.platSerial.BSerialPort#owner
  * @param v the owner to set
  */
  public void setOwner( String v ) { setString( owner, v, null ); }

//--------------------------------------------------------------------------------

public static final Property osPortName = newProperty(3, "", null );

  /**
  * Property accessor for the osPortName property.
  * @see com.tridium.platSerial.BSerialPort#osPortName
  */
  public String getOsPortName() { return getString( osPortName ); }

  /**
  * Property accessor for the osPortName property.
  * @see com.tridium.platSerial.BSerialPort#osPortName
  * @param v the v to set
  */
  public void setOsPortName( String v ) { setString( osPortName, v, null ); }

//--------------------------------------------------------------------------------

public static final Property portIndex = newProperty(3, -1, null );

  /**
  * Property accessor for the portIndex property.
  * @see com.tridium.platSerial.BSerialPort#portIndex
  */
  public int getPortIndex() { return getInt( portIndex ); }

  /**
  * Property accessor for the portIndex property.
  * @see com.tridium.platSerial.BSerialPort#portIndex
  * @param v the v to set
  */
  public void setPortIndex( int v ) { setInt( portIndex, v, null ); }

//--------------------------------------------------------------------------------
//endregion Definitions

public Type getType() { return TYPE; }
/**
 * Registers this class with the type system; getType returns it, so every subclass must return its
 * own TYPE for its properties to resolve.
 */
public static final Type TYPE = Sys.loadType(BSerialPort.class);


////////////////////////////////////////////////////////////////
// Helpers
////////////////////////////////////////////////////////////////

public String toString(Context cx)
{
  // The display text is the lock owner, so a free port shows as "none".
  return getOwner();
}

//////////////////////////////////////////////////
//Open & Close
//////////////////////////////////////////////////
/**
 * Open the Port.
 */
protected abstract void openPort() throws PortDeniedException;

/**
 * Close the port.
 */
protected abstract void closePort();

//endregion Open & Close

//////////////////////////////////////////////////
//Access
//////////////////////////////////////////////////


/**
 * Releases the port lock and closes the port.  Any error is logged.
 */
public void close()
{
  try
  {
    // Unlock runs before closePort, so if the port was never locked the PortDeniedException skips
    // closePort and the OS port stays open; the error is only logged.
    unlock();
    closePort();
  }
  catch(Exception e)
  {

    // Errors are logged and swallowed, so callers never learn that close failed.
    log.log(Level.SEVERE, e.getMessage(), e);
  }

}

/**
 * This method locks the port and checks
 * if it is lockable.
 */
public synchronized void lock(String owner)
  throws PortNotFoundException, PortDeniedException
{
  // Subclasses may override checkOwner to clear a stale owner before the "none" test below.
  checkOwner();

  // The literal "none" marks a free port and must match the owner default and the value unlock
  // writes back.
  if (getOwner().equals("none"))
  {
    // The flag is set before the owner, both under this object's monitor; a second caller sees a
    // non-"none" owner and is denied.
    this.locked = true;
    setOwner(owner);
  }
  else
  {
    // Locking is not reentrant: the same owner calling lock twice is denied too.
    throw new PortDeniedException(this.getName()+" is already owned by "+this.getOwner());
  }
}

/**
 * Called before the port is locked to check the owner.
 * The base implementation does nothing.
 */
public synchronized void checkOwner()
{

}

/**
 * This method unlocks the current port.
 */
public synchronized void unlock()
  throws PortDeniedException
{
  // The check uses the flag, not the owner string, so an owner set directly through setOwner
  // cannot be released here.
  if (!locked)
    throw new PortDeniedException(this.getName()+" does not have the port lock");

  // Resets to the free marker that lock tests for.
  this.setOwner("none");
  this.locked = false;
}

//endregion Access

//////////////////////////////////////////////////
//Serial Port Controls
//////////////////////////////////////////////////

/**
 * Send the break for the specified time period.
 */
public abstract void sendBreak(int duration);

/**
 * Implementations may reject modes the OS cannot apply with UnsupportedOperationException.
 */
public abstract void setFlowControlMode(BSerialFlowControlMode mode)
        throws UnsupportedOperationException;

/**
 * Reports the mode currently set on the port.
 */
public abstract BSerialFlowControlMode getFlowControlMode();

/**
 * Reports the baud rate currently set on the port.
 */
public abstract BBaudRate getBaudRate();

/**
 * Reports the data bits per frame currently set.
 */
public abstract BSerialDataBits getDataBits();


/**
 * Reports the stop bits per frame currently set.
 */
public abstract BSerialStopBits getStopBits();

/**
 * Reports the parity currently set.
 */
public abstract BSerialParity getParity();

/**
 * All four frame settings are applied in one call; implementations may throw
 * UnsupportedOperationException for a combination they cannot apply.
 */
public abstract void setSerialPortParams(BBaudRate baudrate, BSerialDataBits dataBits,
  BSerialStopBits stopBits, BSerialParity parity)
  throws UnsupportedOperationException;

/**
 * Drives the DTR output line.
 */
public abstract void setDTR(boolean state);

/**
 * Reads back the DTR output line.
 */
public abstract boolean isDTR();

/**
 * Drives the RTS output line.
 */
public abstract void setRTS(boolean state);

/**
 * Reads back the RTS output line.
 */
public abstract boolean isRTS();

/**
 * CTS, DSR, RI and CD are input lines, so they are read-only here.
 */
public abstract boolean isCTS();

/**
 * Reads the DSR input line.
 */
public abstract boolean isDSR();

/**
 * Reads the RI input line.
 */
public abstract boolean isRI();

/**
 * Reads the CD input line.
 */
public abstract boolean isCD();

/**
 * Sets how many bytes a read waits for; implementations may throw UnsupportedOperationException.
 */
public abstract void enableReceiveThreshold(int threshold)
        throws UnsupportedOperationException;

/**
 * Disable the receive threshold.
 */
public abstract void disableReceiveThreshold();

/**
 * True if the receive threshold is enabled.
 */
public abstract boolean isReceiveThresholdEnabled();

/**
 * Retrieve the receive threshold.
 */
public abstract int getReceiveThreshold()
        throws UnsupportedOperationException;

/**
 * Sets how long a read waits; the unit is left to the implementation, which may throw
 * UnsupportedOperationException.
 */
public abstract void enableReceiveTimeout(int timeout)
        throws UnsupportedOperationException;

/**
 * Disable the receive timeout.
 */
public abstract void disableReceiveTimeout();

/**
 * True if the receive timeout is enabled.
 */
public abstract boolean isReceiveTimeoutEnabled();

/**
 * Retrieve the receive timeout.
 */
public abstract int getReceiveTimeout()
        throws UnsupportedOperationException;



/**
 * Returns the input stream from the serial port.
 *
 * @return A valid input stream.
 *
 * @throws IOException if an IO error occurred.
 */
public abstract InputStream getInputStream() throws IOException;

/**
 * Returns the output stream from the serial port.
 *
 * @return A valid output stream.
 *
 * @throws IOException if an IO error occurred.
 */
public abstract OutputStream getOutputStream() throws IOException;

//endregion Serial Port Controls

//////////////////////////////////////////////////
//Fields
//////////////////////////////////////////////////
public static Logger log = Logger.getLogger("plat.serial");

/**
 * Written only by lock and unlock, both synchronized; it is the flag unlock checks, separate from
 * the owner property.
 */
protected boolean locked = false;

//endregion Fields
}
