// Stand-in for the framework's device: status kept by ping results (down after a failed ping, ok
// after a good one), fault cause, the network above it (javax.baja.driver).
package javax.baja.driver;

import javax.baja.status.BStatus;
import javax.baja.sys.*;

public abstract class BDevice extends BComponent
{
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public static final Property enabled = newProperty(0, true, null);
  /**
   * health is a plain string here, "ok" or "fail" from the ping results; the framework's device
   * keeps a ping health struct instead.
   */
  public static final Property health = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public static final Property lastFailCause = newProperty(Flags.READONLY, "", null);
  public static final Action ping = newAction(Flags.ASYNC);
  public static final Action upload = newAction(Flags.ASYNC);
  public static final Action download = newAction(Flags.ASYNC);

  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }
  public String getFaultCause() { return getString(faultCause); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public void ping() { invoke(ping, null, null); }

  public abstract Type getNetworkType();
  public abstract void doPing() throws Exception;
  public void doUpload() {}
  public void doDownload() {}

  public BDeviceNetwork getNetwork()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BDeviceNetwork) return (BDeviceNetwork)p;
    return null;
  }

  public void pingOk() { setStatus(BStatus.makeDown(getStatus(), false)); setString(health, "ok", null); }
  public void pingFail(String cause)
  {
    setStatus(BStatus.makeDown(getStatus(), true));
    setString(lastFailCause, cause == null ? "" : cause, null);
    setString(health, "fail", null);
  }
  public boolean isDown() { return getStatus().isDown(); }
  public boolean isDisabled() { return !getEnabled(); }
  public boolean isFault() { return getStatus().isFault() || getNetwork() != null && getNetwork().isFault(); }

  public static final Type TYPE = Sys.loadType(BDevice.class);
  public Type getType() { return TYPE; }
}
