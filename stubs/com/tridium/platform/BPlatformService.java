// Stand-in for the framework's platform service base: a station service backed by the platform daemon.
// Its properties are loaded once before they are read (checkPropertiesLoaded), it is told when the
// station has started (doStationStarted, at steady state), its "poll" action refreshes it, and it
// saves its simple properties as text to <user home>/platform/<name>.properties.
package com.tridium.platform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.baja.sys.Action;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BSimple;
import javax.baja.sys.BStation;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

public abstract class BPlatformService extends BAbstractService
{
  public static final Action poll = newAction(0, null);
  public void poll() { invoke(poll, null, null); }
  public static final Property platformServiceDescription = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public String getPlatformServiceDescription() { return getString(platformServiceDescription); }
  public void setPlatformServiceDescription(String v) { setString(platformServiceDescription, v, null); }

  public Type[] getServiceTypes() { return new Type[] { getType(), TYPE }; }

  /** True where the service applies (its OS and hardware); the start still creates and starts it. */
  public boolean isValidPlatform() { return true; }


  public Lexicon getLexicon() { return Lexicon.make(getType().getModuleName()); }
  public String getLicenseVendor() { return "tridium"; }
  public String getLicenseFeature() { return null; }

  public void serviceStarted() throws Exception { checkPropertiesLoaded(); }

  /** Loads the properties from the platform on first use. */
  public synchronized void checkPropertiesLoaded()
  {
    if (loaded) return;
    loaded = true;
    loadPlatformServiceProperties();
  }
  private boolean loaded;
  public void loadPlatformServiceProperties() {}

  public void doPoll(Context cx) { loadPlatformServiceProperties(); }
  /** The service's own save to the platform, after the simple properties are written. */
  public void doSavePlatformServiceProperties() throws Exception {}

  /** The station has started: the platform service may begin its work. */
  public void doStationStarted(BStation station) {}
  public void atSteadyState() throws Exception
  {
    try { doStationStarted(Sys.getStation()); }
    catch (Throwable t) { Sys.log.error("stationStarted " + getName(), t); }
  }

  public void savePlatformServiceProperties() { savePlatformServiceOwnProperties(); }

  /** Writes each simple property's text to <user home>/platform/<name>.properties. */
  final void savePlatformServiceOwnProperties()
  {
    Properties p = new Properties();
    for (Property prop : getPropertiesArray())
      if (get(prop) instanceof BSimple) p.setProperty(prop.getName(), get(prop).toString());
    File f = new File(Sys.getNiagaraUserHome(), "platform" + File.separator + getName() + ".properties");
    f.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(f)) { p.store(out, getType().toString()); doSavePlatformServiceProperties(); }
    catch (Exception e) { throw new javax.baja.sys.BajaRuntimeException(e); }
  }

  public static final Type TYPE = Sys.loadType(BPlatformService.class);
  public Type getType() { return TYPE; }
}
