// Stand-in for the framework's station service base: found by Sys.getService by its types
// (javax.baja.sys). A service whose getLicenseFeature answers a Feature is checked as it starts:
// refused (as every feature is here; null is no feature), it is in fatal fault ("unlicensed") and stays so.
package javax.baja.sys;

public abstract class BAbstractService extends BComponent
{
  public static final Property enabled = newProperty(0, true, null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, javax.baja.status.BStatus.ok, null);
  public javax.baja.status.BStatus getStatus() { return (javax.baja.status.BStatus)get(status); }
  public void setStatus(javax.baja.status.BStatus v) { set(status, v, null); }
  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public String getFaultCause() { return getString(faultCause); }

  public abstract Type[] getServiceTypes();

  public boolean isDisabled() { return !getEnabled(); }
  public boolean isFatalFault() { return fatalFault; }
  public void configOk() { if (!fatalFault) { setStatus(javax.baja.status.BStatus.makeFault(getStatus(), false)); setString(faultCause, "", null); updateStatus(); } }
  public void configFail(String cause) { setStatus(javax.baja.status.BStatus.makeFault(getStatus(), true)); setString(faultCause, cause, null); updateStatus(); }
  protected void configFatal(String cause) { fatalFault = true; configFail(cause); }

  /** The licence check of a service with a Feature, before it starts. */
  public void start()
  {
    if (!isRunning() && completesStarted())
      try { serviceStarted(); } catch (Exception e) { Sys.log.error("serviceStarted " + getSlotPath(), e); }
    if (!isRunning())
      try
      {
        java.lang.reflect.Method m = getClass().getMethod("getLicenseFeature");
        Object f = m.invoke(this);
        if (f instanceof javax.baja.license.Feature) ((javax.baja.license.Feature)f).check();
      }
      catch (NoSuchMethodException e) { /* no licence feature */ }
      catch (Exception e) { configFatal("unlicensed: " + (e.getCause() == null ? e : e.getCause()).getMessage()); }
    super.start();
  }
  private boolean fatalFault;

  /** A service that completes its start itself is service-started before its licence check and its
   *  descendants' start (the station's start skips it), and has started once whenServiceStarted completes. */
  public boolean completesStarted() { return false; }
  public java.util.concurrent.CompletableFuture<Void> whenServiceStarted() { return java.util.concurrent.CompletableFuture.completedFuture(null); }
  /** Recomputes the status: fault while a cause that configFail set stands; alarm bits are the service's to add. */
  public void updateStatus()
  {
    javax.baja.status.BStatus s = javax.baja.status.BStatus.make(getStatus(), javax.baja.status.BStatus.ALARM | javax.baja.status.BStatus.UNACKED_ALARM, false);
    setStatus(javax.baja.status.BStatus.makeFault(s, !getFaultCause().isEmpty()));
  }

  public void serviceStarted() throws Exception {}
  public void serviceStopped() throws Exception {}

  public static final Type TYPE = Sys.loadType(BAbstractService.class);
  public Type getType() { return TYPE; }
}
