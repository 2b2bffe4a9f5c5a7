// Stand-in for the framework's station service base: found by Sys.getService by its types (javax.baja.sys).
package javax.baja.sys;

public abstract class BAbstractService extends BComponent
{
  public static final Property enabled = newProperty(0, true, null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public abstract Type[] getServiceTypes();

  public void serviceStarted() throws Exception {}
  public void serviceStopped() throws Exception {}

  public static final Type TYPE = Sys.loadType(BAbstractService.class);
  public Type getType() { return TYPE; }
}
