// Stand-in for the framework's platform service base: a station service backed by the platform daemon.
package com.tridium.platform;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BPlatformService extends BAbstractService
{
  public Type[] getServiceTypes() { return new Type[] { getType(), TYPE }; }

  public static final Type TYPE = Sys.loadType(BPlatformService.class);
}
