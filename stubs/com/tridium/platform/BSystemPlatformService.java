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
