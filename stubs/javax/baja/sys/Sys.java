// Stand-in for the framework's system entry point: the type registry, the running station and its
// services, homes, licence manager (javax.baja.sys).
package javax.baja.sys;

import java.io.File;

import javax.baja.license.LicenseManager;
import javax.baja.log.Log;
import javax.baja.registry.Registry;

public final class Sys
{
  public static Type loadType(Class<?> cls) { return Registry.get().typeFor(cls); }
  public static Type getType(String spec) { return Registry.get().typeForSpec(spec); }
  public static Type getType(Class<?> cls) { return loadType(cls); }
  public static Registry getRegistry() { return Registry.get(); }
  public static Class<?> loadClass(String name) throws ClassNotFoundException { return Class.forName(name); }
  /** A class of a module: every module's classes are on this program's class path. */
  public static Class<?> loadClass(String module, String name) throws ClassNotFoundException { return Class.forName(name); }
  /** The module of a class (as its module's registrations place it); the Java platform's classes belong to none. */
  public static BModule getModuleForClass(Class<?> cls) { return cls.getName().startsWith("java.") ? null : BModule.make(Registry.get().moduleOf(cls)); }

  public static BStation getStation() { return WORKBENCH.get() ? null : station; }
  public static void setStation(BStation s) { station = s; steady = false; }
  public static boolean isStation() { return getStation() != null; }
  /** The workbench stand-in shares the station's process: a thread marked here sees the workbench's own process, which runs no station. */
  public static final ThreadLocal<Boolean> WORKBENCH = ThreadLocal.withInitial(() -> Boolean.FALSE);
  public static boolean isStationStarted() { return station != null && station.isRunning(); }
  public static boolean atSteadyState() { return steady; }
  public static void setSteadyState(boolean b) { steady = b; }

  /** The first running-tree service whose service types include the type (or a subtype of it). */
  public static BComponent getService(Type type)
  {
    BComponent s = findService(station, type);
    if (s == null) throw new ServiceNotFoundException(String.valueOf(type));
    return s;
  }
  public static BComponent[] getServices(Type type)
  {
    java.util.List<BComponent> out = new java.util.ArrayList<>();
    collectServices(station, type, out);
    return out.toArray(new BComponent[0]);
  }
  private static BComponent findService(BComponent c, Type type)
  {
    java.util.List<BComponent> out = new java.util.ArrayList<>();
    collectServices(c, type, out);
    return out.isEmpty() ? null : out.get(0);
  }
  private static void collectServices(BComponent c, Type type, java.util.List<BComponent> out)
  {
    if (c == null) return;
    if (c instanceof BAbstractService)
      for (Type t : ((BAbstractService)c).getServiceTypes())
        if (t.is(type)) { out.add(c); break; }
    // the driver container is the station's drivers service
    if (c instanceof javax.baja.driver.BDriverContainer && c.getType().is(type)) out.add(c);
    for (BComponent k : c.getChildComponents()) collectServices(k, type, out);
  }

  public static File getNiagaraHome() { return new File(System.getProperty("niagara.home", System.getProperty("user.dir"))); }
  public static File getNiagaraUserHome() { return new File(System.getProperty("niagara.user.home", System.getProperty("user.home") + File.separator + "niagara")); }
  public static File getStationHome() { return new File(getNiagaraUserHome(), "stations" + File.separator + (station == null ? "station" : station.getStationName())); }
  public static File getProtectedStationHome() { return getStationHome(); }
  /**
   * Always "en" here. The framework's follows the configured default locale.
   */
  public static String getLanguage() { return "en"; }
  public static javax.baja.util.Version getBajaVersion() { return new javax.baja.util.Version("4.0.0"); }
  public static long ticks() { return System.nanoTime() / 1000000L; }

  public static LicenseManager getLicenseManager() { return LicenseManager.INSTANCE; }

  public static final Log log = Log.getLog("sys");

  private static volatile BStation station;
  private static volatile boolean steady;

  private Sys() {}
}
