// Stand-in for the framework's settings of one network adapter: its id and whether it is enabled.
package com.tridium.platform.tcpip;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTcpIpAdapterSettings extends BStruct
{
  public static final Property adapterId = newProperty(1, "", null);
  public String getAdapterId() { return getString(adapterId); }
  public void setAdapterId(String v) { setString(adapterId, v, null); }

  public static final Property isAdapterEnabled = newProperty(1, false, null);
  public boolean getIsAdapterEnabled() { return getBoolean(isAdapterEnabled); }
  public void setIsAdapterEnabled(boolean v) { setBoolean(isAdapterEnabled, v, null); }

  public static final Type TYPE = Sys.loadType(BTcpIpAdapterSettings.class);
  public Type getType() { return TYPE; }
}
