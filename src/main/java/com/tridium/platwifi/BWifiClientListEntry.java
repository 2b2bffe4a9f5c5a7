// The Wi-Fi module's client connected to the access point: its MAC address and seconds connected.
package com.tridium.platwifi;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWifiClientListEntry extends BStruct
{
  public static final Property mac = newProperty(0, "");
  public String getMac() { return getString(mac); }
  public void setMac(String v) { setString(mac, v, null); }
  /**
   * time counts seconds connected as an int, so it holds up to about 68 years before overflowing.
   */
  public static final Property time = newProperty(0, 0);
  public int getTime() { return getInt(time); }
  public void setTime(int v) { setInt(time, v, null); }

  public static final Type TYPE = Sys.loadType(BWifiClientListEntry.class);
  public Type getType() { return TYPE; }
}
