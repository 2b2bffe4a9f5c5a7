// Stand-in for the framework's platform service container: the station folder holding the platform services.
package com.tridium.platform;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPlatformServiceContainer extends BComponent
{
  public static final Type TYPE = Sys.loadType(BPlatformServiceContainer.class);
  public Type getType() { return TYPE; }
}
