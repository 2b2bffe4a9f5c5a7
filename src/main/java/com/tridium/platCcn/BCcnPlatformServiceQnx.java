/*
 * Runs CCN communication on QNX through a native library. On start it treats an existing /dev/ccn1
 * as a running daemon; otherwise it checks the license and launches /proc/boot/ccnd. In both cases
 * it then loads the platccn library. openDriverComm opens the serial port, opens the native driver
 * and starts a thread that polls the native layer for unsolicited messages and passes them to the
 * base class listener. Every CCN operation except debug and extended-parameter changes requires a
 * successful open first. closeDriver ends the session and stops the polling loop, and
 * serviceStopped kills the daemon only if this service started it.
 */
package com.tridium.platCcn;

import com.tridium.nre.platform.OperatingSystemEnum;
import com.tridium.nre.platform.PlatformUtil;

import java.io.File;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.logging.Level;

import javax.baja.license.FeatureNotLicensedException;
import javax.baja.license.LicenseDatabaseException;
import javax.baja.serial.BISerialPort;
import javax.baja.serial.BISerialService;
import javax.baja.serial.PortDeniedException;
import javax.baja.serial.PortNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnPlatformServiceQnx is the QNX implementation for running CCN
 */
public class BCcnPlatformServiceQnx extends BCcnPlatformService
{
  public Type getType() { return TYPE; }
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BCcnPlatformServiceQnx.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public boolean isValidPlatform()
  {
    // Valid only when both conditions hold: a Tridium platform and the QNX operating system.
    return PlatformUtil.isTridiumPlatform() &&
           OperatingSystemEnum.isOS( OperatingSystemEnum.qnx );
  }

  protected boolean loadLibraries()
  {
    // Once the library has loaded, later calls return at once and do not load it again.
    if ( nativesLoaded )
      return true;

    // The load runs inside doPrivileged, so it uses this code's own permissions whatever the
    // caller's stack holds.
    return AccessController.doPrivileged( new PrivilegedAction<Boolean> ()
      { public Boolean run()
        {
          try
          {
            log.fine("Loading platccn native library");
            System.loadLibrary("platccn");
            nativesLoaded = true;

          }
          catch (Throwable e)
          {
            // Throwable is caught because a failed native load raises an Error such as
            // UnsatisfiedLinkError. The flag stays false, this call returns false, and a later
            // call tries again.
            log.log(Level.SEVERE, "Cannot load platccn native library", e);
          }

          return nativesLoaded;
        }
      }
    );
  }

  boolean nativesLoaded = false;

  public void serviceStarted() throws Exception
  {
    try
    {
      AccessController.doPrivileged(new PrivilegedExceptionAction<Object>()
        {
          public Object run() throws Exception
          {
            // The presence of this device node is the only test for whether the CCN daemon is
            // already running.
            File f = new File("/dev/ccn1");
            if( f.exists() )
            {
              log.info("CCN daemon already running");
              // In this branch the library is loaded without any license check.
              loadLibraries();
            }
            else try
            {
              // If the license check throws FeatureNotLicensedException or
              // LicenseDatabaseException, the catch below swallows it. Neither the daemon nor the
              // library is started, and service start carries on.
              Sys.getLicenseManager().checkFeature("tridium", getLicenseFeature());
              // The Process handle is kept only for a daemon launched here, so serviceStopped can
              // destroy it.
              ccnd = Runtime.getRuntime().exec("/proc/boot/ccnd -i 1");
              loadLibraries();
            } catch (FeatureNotLicensedException | LicenseDatabaseException lme) {}

            return null;
          }
        }
      );
    }
    catch (PrivilegedActionException pae)
    {
      // Unwraps the checked exception so the caller sees the original failure, not the
      // privileged-action wrapper.
      throw pae.getException();
    }

    // Runs after the daemon and library steps, whether or not they succeeded.
    super.serviceStarted();
  }

  public void serviceStopped() throws Exception
  {
    // ccnd is null when the daemon was already running at start or the license check failed, so a
    // daemon started elsewhere is left running.
    if( ccnd != null )
    {
      ccnd.destroy();
      ccnd = null;
    }
    super.serviceStopped();
  }


  /////////////////////////////////////////////////////////////////////////////
  // Native interface with underlying C libraries
  /////////////////////////////////////////////////////////////////////////////

  private synchronized native int openDriverCommJNI(
    CcnCommProps    newCcnCommProps   );

  /**
   * Each synchronized native method locks this service instance, so native CCN requests run one at
   * a time.
   */
  private synchronized native CcnResponseBuffer changeTableNameJNI(
    CcnTableDef newTableDef   );

  private synchronized native CcnResponseBuffer readTableJNI(
    CcnTableDef newTableDef   );

  private synchronized native CcnResponseBuffer writeTableJNI(
    CcnTableDef newTableDef,
    byte[]      newData      );

  private synchronized native CcnResponseBuffer readVariableJNI(
    CcnVariableDef newVariableDef   );

  /**
   * Takes the raw int bit pattern of the float, produced by writeVariable.
   */
  private synchronized native CcnResponseBuffer writeVariableJNI(
    CcnVariableDef newVariableDef,
    int            newData      );

  private synchronized native CcnResponseBuffer autoVariableJNI(
    CcnVariableDef newVariableDef   );

  private synchronized native CcnResponseBuffer readObjectDataJNI(
    CcnObjectDef newObjectDef   );

  private synchronized native CcnResponseBuffer sendByteArrayJNI(
    byte[] newByteArray   );

  private synchronized native void setLowLevelDebugJNI(
    boolean bHow, int newLevel);

  /**
   * Not synchronized, so the receiver thread waiting in this call does not hold the monitor the
   * other native methods need.
   */
  private native CcnUnsolicitedMsg getNextUnsolicitedMessageJNI();

    private synchronized native int changeExtendedParamsJNI(
    boolean newBroadcastAck,
    boolean newAlarmAck,
    short   newResponseTimeout,
    byte    newReceiveAddress,
    byte    newReceiveBus,
    int     newBaudRate     );

  private synchronized native void closeDriverJNI();

  /////////////////////////////////////////////////////////////////////////////
  // Access Methods for several different CCN functions.
  // These methods call the above native methods.
  /////////////////////////////////////////////////////////////////////////////

  /**
   * Open the Driver (i.e. vxWorksCcnDriver) for communication.  If this
   * function completes without exception, the caller can assume the
   * subsequent JNI calls to this class are good to go and will actually
   * talk to a hardware driver.
   */
  public void openDriverComm(
    CcnCommProps newCcnCommProps)
  {
    int openCode;
    String osName;
    BISerialService serialService = (BISerialService )Sys.getService( BISerialService.TYPE );

    // Makes sure the serial service has loaded its port properties before a port is opened by
    // name.
    serialService.checkPropertiesLoaded();
    try
    {
      // Opens the port under the owner name "ccn". A missing or denied port is rethrown unchecked
      // and ends the open before the native driver is touched.
      port = serialService.openPort( newCcnCommProps.getCommPortName(), "ccn" );
    }
    catch (PortNotFoundException | PortDeniedException e)
    {
      throw new RuntimeException(e);
    }

    //
    //  Now either force failure or perform a successful open.
    //
    osName = port.getOsPortName();
    // Overwrites the caller's props with the OS device name, so the native open and the error
    // message below both see the OS name, not the logical one.
    newCcnCommProps.setCommPortName( osName );

    System.out.println("CCN osName " + osName);

    // A return code of 0 means success; any other value is reported in the exception below.
    openCode = openDriverCommJNI( newCcnCommProps );
    if (openCode == 0)
    {
      commOpened = true;
      // Clears the stop flag set by an earlier closeDriver, so the new receiver thread loops
      // again.
      timeToDie = false;
    }

    //
    // Start the unsolicited receiver thread
    //
    rcvDrvr = new CcnUnsolicitedRcvDriver();
    // The receiver thread is started before the open result is checked, so it exists even when the
    // open failed.
    rcvThread = new Thread( rcvDrvr, "ccnUnRcv" );
    rcvThread.start();

    if (commOpened == false)
    {
      String errStr = "Error opening ";
      errStr += newCcnCommProps.getCommPortName();
      errStr += "; return code = ";
      errStr += openCode;
      throw new RuntimeException(errStr);
    }
  }

  /**
   * Change Table Name.
   */
  public CcnResponseBuffer changeTableName(
    CcnTableDef newTableDef)
  {
    // Each operation below follows the same pattern: forward to the native call when the port is
    // open, otherwise throw a RuntimeException.
    if (commOpened) return (changeTableNameJNI( newTableDef ));

    String errMsg = "Cannot proceed because this vxWorksCcnDriver has ";
    errMsg += "no open comm port.";
    throw new RuntimeException(errMsg);
  }

  /**
   * Read Objects from a Table in a Device.
   */
  public CcnResponseBuffer readTable(
    CcnTableDef newTableDef)
  {
    if (commOpened) return (readTableJNI( newTableDef ));

    String errMsg = "Cannot proceed because this vxWorksCcnDriver has ";
    errMsg += "no open comm port.";
    throw new RuntimeException(errMsg);
  }

  /**
   * Write Objects to a Table in a Device.
   */
  public CcnResponseBuffer writeTable(
    CcnTableDef newTableDef,
    byte[]      newData)
  {
    if (commOpened) return (writeTableJNI( newTableDef, newData ));

    String errMsg = "Cannot proceed because this vxWorksCcnDriver has ";
    errMsg += "no open comm port.";
    throw new RuntimeException(errMsg);
  }

  /**
   * Read a Variable from a Device.
   */
  public CcnResponseBuffer readVariable(
    CcnVariableDef newVariableDef)
  {
    if (commOpened) return (readVariableJNI( newVariableDef ));

    String errMsg = "Cannot proceed because this vxWorksCcnDriver has ";
    errMsg += "no open comm port.";
    throw new RuntimeException(errMsg);
  }

  /**
   * Write a Variable to a Device.
   */
  public CcnResponseBuffer writeVariable(
    CcnVariableDef newVariableDef,
    float          newData )
  {
    if (commOpened)
    {
      // The native layer receives the IEEE 754 bits as an int; for example, 1.0f is passed as
      // 0x3F800000.
      int bits = Float.floatToIntBits( newData );
      return (writeVariableJNI( newVariableDef, bits ));
    }

    String errMsg = "Cannot proceed because this vxWorksCcnDriver has ";
    errMsg += "no open comm port.";
    throw new RuntimeException(errMsg);
  }

  /**
   * Auto-assign a Variable on a Device
   */
  public CcnResponseBuffer autoVariable(
    CcnVariableDef newVariableDef)
  {
    if (commOpened) return (autoVariableJNI( newVariableDef ));

    String errMsg = "Cannot proceed because this vxWorksCcnDriver has ";
    errMsg += "no open comm port.";
    throw new RuntimeException(errMsg);
  }

  /**
   * Close the Driver (i.e. vxWorksCcnDriver) for communication.
   */
  public void closeDriver()
  {
    // Calling this before a successful open, or a second time after closing, throws.
    if (commOpened)
    {
      // The serial port is released before the native driver is closed.
      port.close();
      closeDriverJNI();

      //
      // Close the unsolicited receiver thread
      //
      timeToDie = true;
      // Clearing commOpened makes every later gated operation throw until openDriverComm succeeds
      // again.
      commOpened = false;
      return;
    }

    String errMsg = "Cannot proceed because this vxWorksCcnDriver has ";
    errMsg += "no open comm port.";
    throw new RuntimeException(errMsg);
  }

  /**
   * This function implements a CCN Read Object Data command.
   */
  public CcnResponseBuffer readObjectData(
    CcnObjectDef newObjectDef )
  {
    if (commOpened)
    {
      return readObjectDataJNI( newObjectDef );
    }

    String errMsg = "Cannot proceed because this vxWorksCcnDriver has ";
    errMsg += "no open comm port.";
    throw new RuntimeException(errMsg);
  }

  /**
   * This function implements a CCN raw pass-through to send bytes
   * on the wire.
   */
  public CcnResponseBuffer sendByteArray(
    byte[] newByteArray)
  {
    if (commOpened)
    {
      return sendByteArrayJNI( newByteArray );
    }

    String errMsg = "Cannot proceed because this vxWorksCcnDriver has ";
    errMsg += "no open comm port.";
    throw new RuntimeException(errMsg);
  }

  /**
   * This function turns on/off low level debugging for the CCN
   * driver.
   */
  public void setLowLevelDebug(
    boolean bHow, int newLevel)
  {
    // Not gated on commOpened, so it reaches the native layer even before an open.
    setLowLevelDebugJNI( bHow, newLevel );
  }

  /**
   * This function changes the extended communication parameters
   * of the CCN driver.
   */
  public int changeExtendedParams(
    boolean newBroadcastAck,
    boolean newAlarmAck,
    short   newResponseTimeout,
    byte    newReceiveAddress,
    byte    newReceiveBus,
    int     newBaudRate)
  {
    // Also ungated; the native result code is returned to the caller unchanged.
    return changeExtendedParamsJNI( newBroadcastAck, newAlarmAck, newResponseTimeout,
                                    newReceiveAddress, newReceiveBus, newBaudRate );
  }

  /**
   * Set only by a successful openDriverComm and cleared by closeDriver; all table, variable,
   * object and raw-send operations depend on it.
   */
  private boolean commOpened          = false;
  private Thread  rcvThread;
  private CcnUnsolicitedRcvDriver rcvDrvr;
  private BISerialPort port;
  /**
   * Non-null only while a daemon launched by serviceStarted is owned by this service.
   */
  private Process ccnd;
  /**
   * Shared between the calling thread, which sets it in closeDriver, and the receiver thread,
   * which reads it.
   */
  private boolean timeToDie        = false;

  /**
   * An inner, non-static class, so run can read timeToDie and call the enclosing service's native
   * poll and listener dispatch.
   */
  class CcnUnsolicitedRcvDriver implements Runnable
  {
    public void run()
    {

      while( !timeToDie )
      {
        CcnUnsolicitedMsg msg = getNextUnsolicitedMessageJNI();
        // The flag is checked again after the native call returns, so a message that arrives after
        // closeDriver is dropped, not delivered.
        if( timeToDie )
          break;
        // A null from the native poll means no message; the loop simply polls again.
        if( msg != null )
        {
          unsolicitedMessageReceived( msg );
        }
      }
    }
  }
}
