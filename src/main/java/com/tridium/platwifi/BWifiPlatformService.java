package com.tridium.platwifi;

import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.nre.platform.OperatingSystemEnum;
import com.tridium.platform.BPlatformService;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.LocalSessionUtil;

/**
 * The station's Wi-Fi platform service: its settings are those of the controller, read through the
 * local platform daemon's qnxwifi servlet when loaded or polled, and written back when the platform
 * properties are saved. Valid on a QNX controller whose daemon has the servlet.
 */
public class BWifiPlatformService extends BPlatformService
{
  public static final Property settings = newProperty(0, new BWifiSettings(), null);
  public BWifiSettings getSettings() { return (BWifiSettings)get(settings); }
  public void setSettings(BWifiSettings v) { set(settings, v, null); }

  public boolean isValidPlatform()
  {
    // Any exception while checking, such as no reachable daemon, answers false instead of
    // propagating. The servlet is asked for only on QNX with a daemon available.
    try
    {
      return OperatingSystemEnum.getOS() == OperatingSystemEnum.qnx && LocalSessionUtil.localDaemonIsAvailable()
        && LocalSessionUtil.getLocalSession().getHostProperties().supportsServlet("qnxwifi");
    }
    catch (Exception e) { return false; }
  }

  /** Reads the controller's Wi-Fi state and settings. */
  public void loadPlatformServiceProperties()
  {
    // super runs first, then the three reads in order. A failure is logged and leaves the settings
    // holding whatever the earlier reads filled in.
    super.loadPlatformServiceProperties();
    if (!isValidPlatform()) return;
    try
    {
      BDaemonSession s = LocalSessionUtil.getLocalSession();
      BWifiSettings w = getSettings();
      WifiUtil.monitorDataFromSession(w.getMonitorData(), s);
      WifiUtil.loadFromSession(w, s);
      WifiUtil.netCfgFromSession(w, s);
    }
    catch (Exception e) { Sys.log.error("Wi-Fi settings not loaded", e); }
  }

  /** Writes the settings to the controller. */
  public void doSavePlatformServiceProperties() throws Exception
  {
    // Off a valid platform only super's part is saved. Errors from saveToSession reach the caller.
    super.doSavePlatformServiceProperties();
    if (isValidPlatform()) WifiUtil.saveToSession(getSettings(), LocalSessionUtil.getLocalSession(), null);
  }

  /** The networks the adapter scans now. */
  public BWifiNetworkVector discoverNetworks(BString adapter) throws Exception
  {
    // Unlike load and save, this does not check isValidPlatform, so session errors go straight to
    // the caller.
    return WifiUtil.discoverFromSession(adapter.getString(), LocalSessionUtil.getLocalSession());
  }

  public static final Type TYPE = Sys.loadType(BWifiPlatformService.class);
  public Type getType() { return TYPE; }
}
