// Stand-in for the framework's platform service base: a station service backed by the platform daemon.
package com.tridium.platform;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BPlatformService extends BAbstractService
{
  public static final Property platformServiceDescription = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public String getPlatformServiceDescription() { return getString(platformServiceDescription); }
  public void setPlatformServiceDescription(String v) { setString(platformServiceDescription, v, null); }

  public Type[] getServiceTypes() { return new Type[] { getType(), TYPE }; }

  public static final Type TYPE = Sys.loadType(BPlatformService.class);
}
