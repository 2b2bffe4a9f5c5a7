/*
 * Declares the CCN platform service contract. Platform-specific subclasses implement the abstract
 * driver operations (open, table and variable reads and writes, raw sends, parameter changes,
 * close). This base class supplies the license feature name, the icon, the shared logger and a
 * single slot for a listener of unsolicited messages. A subclass that receives an unsolicited
 * message passes it to unsolicitedMessageReceived, which forwards it to whichever listener was
 * registered last.
 */
package com.tridium.platCcn;

import com.tridium.platform.BPlatformService;

import java.util.logging.Logger;

import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnPlatformService is the base platform service for communicating to CCN devices.
 */
public abstract class BCcnPlatformService extends BPlatformService
{
  public Type getType() { return TYPE; }
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BCcnPlatformService.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BCcnPlatformService()
  {
    // The description text is looked up in the lexicon under the key
    // "CcnPlatformService.description" when the service is constructed.
    setPlatformServiceDescription(getLexicon().getText("CcnPlatformService.description"));
  }

  public String getLicenseFeature()
  {
    // The QNX subclass checks this feature name against the license manager before it launches the
    // CCN daemon.
    return "ccnl";
  }

  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("connections.png");


  /**
   * One static logger, named "platccn", is shared by every subclass; the QNX implementation logs
   * library loading and daemon detection through it.
   */
  public static Logger log = Logger.getLogger("platccn");

  public Type[] getServiceTypes()
  {
    // The array is built from this class's static TYPE, so a subclass that does not override this
    // method reports the base CCN type, not its own.
    return new Type[] {TYPE };
  }


  /////////////////////////////////////////////////////////////////////////////
  // Below are abstract CCN interface functions.  These get re-implemented
  // in derived Impl classes for each platform which this module supports.
  /////////////////////////////////////////////////////////////////////////////

  public abstract void openDriverComm(
    CcnCommProps    newCcnCommProps   );

  public abstract CcnResponseBuffer changeTableName(
    CcnTableDef newTableDef   );

  public abstract CcnResponseBuffer readTable(
    CcnTableDef newTableDef   );

  public abstract CcnResponseBuffer writeTable(
    CcnTableDef newTableDef,
    byte[]      newData      );

  public abstract CcnResponseBuffer readVariable(
    CcnVariableDef newVariableDef   );

  public abstract CcnResponseBuffer writeVariable(
    CcnVariableDef  newVariableDef,
    float           newData      );

  public abstract CcnResponseBuffer autoVariable(
    CcnVariableDef newVariableDef   );

  public abstract CcnResponseBuffer readObjectData(
    CcnObjectDef newObjectDef   );

  public abstract CcnResponseBuffer sendByteArray(
    byte[] newByteArray   );

  /**
   * Unlike the other operations, this returns a plain int code rather than a response buffer; the
   * QNX subclass passes on the native result unchanged.
   */
  public abstract int changeExtendedParams(
    boolean newBroadcastAck,
    boolean newAlarmAck,
    short   newResponseTimeout,
    byte    newReceiveAddress,
    byte    newReceiveBus,
    int     newBaudRate     );

  public abstract void setLowLevelDebug(boolean bHow, int newLevel);

  public abstract void closeDriver();

  /**
   * Only one listener is kept: a later call replaces the earlier one, and passing null turns
   * delivery off.
   */
  public void registerUnsolMsgListener(CcnUnsolMsgListener newL)
  {
    listener = newL;
  }

  /**
   * Runs on whatever thread calls it; in the QNX subclass that is the "ccnUnRcv" receiver thread.
   * With no listener registered, the message is dropped.
   */
  public void unsolicitedMessageReceived(CcnUnsolicitedMsg unsolMsg)
  {
    if( listener != null )
    {
      listener.unsolicitedMessageReceived( unsolMsg );
    }
  }

  private CcnUnsolMsgListener listener;
}
