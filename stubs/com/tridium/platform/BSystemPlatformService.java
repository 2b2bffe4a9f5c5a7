// Stand-in for the framework's system platform service: it saves the properties of every platform
// service of the station, and reboots the controller. Here a reboot saves the station's platform
// properties, logs the request (log "platform") and stops the station; this machine is not rebooted.
package com.tridium.platform;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSystemPlatformService extends BPlatformService
{
  public static final javax.baja.sys.Property isServiceReadonly = newProperty(0, false, null);
  /** Platform services are shown read-only. */
  public boolean getIsServiceReadonly() { return getBoolean(isServiceReadonly); }
  public static final javax.baja.sys.Property localDaemonAccess = newProperty(0, com.tridium.platform.daemon.BDaemonAccessLevel.full, null);
  /** The station's access to its local platform daemon: restricted, it saves no platform properties. */
  public com.tridium.platform.daemon.BDaemonAccessLevel getLocalDaemonAccess() { return (com.tridium.platform.daemon.BDaemonAccessLevel)get(localDaemonAccess); }

  /** Saves the properties of each platform service of the station. */
  public void savePlatformServiceProperties()
  {
    for (BPlatformService s : platformServices(Sys.getStation(), new ArrayList<>())) s.savePlatformServiceOwnProperties();
  }

  public void reboot() throws Exception
  {
    savePlatformServiceProperties();
    BPlatform.log.warning("Reboot requested by " + Thread.currentThread().getName() + ": the station stops");
    if (Sys.getStation() != null) Sys.getStation().stop();
  }

  private static List<BPlatformService> platformServices(BComponent c, List<BPlatformService> out)
  {
    if (c instanceof BPlatformService) out.add((BPlatformService)c);
    for (BComponent k : c.getChildComponents()) platformServices(k, out);
    return out;
  }

  public static final Type TYPE = Sys.loadType(BSystemPlatformService.class);
  public Type getType() { return TYPE; }
}
