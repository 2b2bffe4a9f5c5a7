// Stand-in for the framework's system platform service of the older QNX controllers: whether the
// controller has a battery (a property the platform daemon fills; settable here).
package com.tridium.platform.qnx;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.platform.BSystemPlatformService;

public class BSystemPlatformServiceQnxLegacy extends BSystemPlatformService
{
  public static final Property isBatteryPresent = newProperty(0, true, null);
  public boolean getIsBatteryPresent() { return getBoolean(isBatteryPresent); }
  public void setIsBatteryPresent(boolean v) { setBoolean(isBatteryPresent, v, null); }

  public static final Type TYPE = Sys.loadType(BSystemPlatformServiceQnxLegacy.class);
  public Type getType() { return TYPE; }
}
