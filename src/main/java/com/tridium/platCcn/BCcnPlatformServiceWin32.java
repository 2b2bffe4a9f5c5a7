package com.tridium.platCcn;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCcnPlatformServiceWin32 extends BCcnPlatformService
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnPlatformServiceWin32.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


  public boolean isValidPlatform()
  {
    // Never valid, so this service is not meant to run here.
    return false;
  }

  /**
   * CCN communication is not supported on this platform.
   */
  public void openDriverComm(
    CcnCommProps    newCcnCommProps)
  {
    // Only open throws; every other call answers with null, -1 or nothing so callers must check
    // results.
    throw new UnsupportedOperationException("CCN not supported on this platform");
  }

  /**
   * Change Table Name.
   */
  public CcnResponseBuffer changeTableName(
    CcnTableDef newTableDef)
  {
    return null;
  }

  /**
   * Read Objects from a Table in a Device.
   */
  public CcnResponseBuffer readTable(
    CcnTableDef newTableDef)
  {
    return null;
  }

  /**
   * Write Objects to a Table in a Device.
   */
  public CcnResponseBuffer writeTable(
    CcnTableDef newTableDef,
    byte[]      newData)
  {
    return null;
  }

  /**
   * Read a Variable from a Device.
   */
  public CcnResponseBuffer readVariable(
    CcnVariableDef newVariableDef)
  {
    return null;
  }

  /**
   * Write a Variable to a Device.
   */
  public CcnResponseBuffer writeVariable(
    CcnVariableDef newVariableDef,
    float          newData)
  {
    return null;
  }

  /**
   * Auto-assign a Variable on a Device
   */
  public CcnResponseBuffer autoVariable(
    CcnVariableDef newVariableDef)
  {
    return null;
  }

  /**
   * Close the Driver for communication.
   */
  public void closeDriver()
  {
  }

  /**
   * This function implements a CCN Read Object Data command.
   */
  public CcnResponseBuffer readObjectData(
    CcnObjectDef newObjectDef)
  {
    return null;
  }

  /**
   * This function implements a CCN raw pass-through to send bytes
   * on the wire.
   */
  public CcnResponseBuffer sendByteArray(
    byte[] newByteArray)
  {
    return null;
  }

  /**
   * This function turns on/off low level debugging for the CCN
   * driver.
   */
  public void setLowLevelDebug(
    boolean bHow, int newLevel)
  {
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
    // -1 is the only answer here and stands for failure.
    return -1;
  }

}
