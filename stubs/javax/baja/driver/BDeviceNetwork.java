// Stand-in for the framework's device network: the root of a driver's devices, with status, a
// licence feature it enforces on start (refused: the network faults "unlicensed"), a log, and the
// ping/upload/download actions (javax.baja.driver).
package javax.baja.driver;

import java.util.logging.Logger;

import javax.baja.license.Feature;
import javax.baja.log.Log;
import javax.baja.status.BStatus;
import javax.baja.sys.*;

public abstract class BDeviceNetwork extends BComponent
{
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public static final Property enabled = newProperty(0, true, null);
  public static final Action ping = newAction(Flags.ASYNC);
  public static final Action upload = newAction(Flags.ASYNC);
  public static final Action download = newAction(Flags.ASYNC);

  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }
  public String getFaultCause() { return getString(faultCause); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public Feature getLicenseFeature() { return null; }
  public abstract Type getDeviceType();
  public abstract Type getDeviceFolderType();

  /** The licence check: no feature, or one whose check throws, is refused. */
  public boolean isLicensed()
  {
    try
    {
      Feature f = getLicenseFeature();
      if (f == null) return false;
      f.check();
      return true;
    }
    catch (Exception e) { return false; }
  }

  public void started() throws Exception
  {
    if (!isLicensed()) configFail("unlicensed: " + getType().getModuleName());
  }

  public void configFail(String cause) { setStatus(BStatus.makeFault(getStatus(), true)); setString(faultCause, cause, null); getLog().error(getName() + " fault: " + cause); }
  public void configOk() { setStatus(BStatus.makeFault(getStatus(), false)); setString(faultCause, "", null); }
  public boolean isFault() { return getStatus().isFault(); }
  public BDeviceNetwork getNetwork() { return this; }
  public void setFaultCause(String cause) { setString(faultCause, cause, null); }
  /** The network answered: no longer down. */
  public void pingOk() { setStatus(BStatus.makeDown(getStatus(), false)); }
  public void pingFail(String cause) { setStatus(BStatus.makeDown(getStatus(), true)); setFaultCause(cause); }
  public Type[] getServiceTypes() { return new Type[] { TYPE }; }
  public boolean isDown() { return getStatus().isDown(); }
  public boolean isDisabled() { return !getEnabled(); }
  /** In fault by its configuration or licence (the faults here all are). */
  public boolean isFatalFault() { return isFault(); }
  public BDevice[] getDevices() { return getDescendantDevices(); }

  public void doPing() { for (BDevice d : getDescendantDevices()) try { d.doPing(); } catch (Exception e) { d.pingFail(String.valueOf(e)); } }
  public void doUpload() {}
  public void doDownload() {}

  /** The devices under this network, in device folders too. */
  public BDevice[] getDescendantDevices()
  {
    java.util.List<BDevice> out = new java.util.ArrayList<>();
    collect(this, out);
    return out.toArray(new BDevice[0]);
  }
  private static void collect(BComponent c, java.util.List<BDevice> out)
  {
    for (BComponent k : c.getChildComponents())
      if (k instanceof BDevice) out.add((BDevice)k);
      else if (k instanceof BDeviceFolder) collect(k, out);
  }

  public Log getLog() { return Log.getLog(getType().getModuleName()); }
  public Logger getLogger() { return Logger.getLogger(getType().getModuleName()); }

  public static final Type TYPE = Sys.loadType(BDeviceNetwork.class);
  public Type getType() { return TYPE; }
}
