// The Wi-Fi module's MAC address of the access point's white list (hh:hh:hh:hh:hh:hh).
package com.tridium.platwifi;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWifiMacAddress extends BStruct
{
  /**
   * Meant as six colon-separated hex pairs. Neither the setter nor the constructor checks the
   * format.
   */
  public static final Property mac = newProperty(0, "");
  public String getMac() { return getString(mac); }
  public void setMac(String v) { setString(mac, v, null); }
  public BWifiMacAddress() {}
  public BWifiMacAddress(String mac) { setMac(mac); }

  public static final Type TYPE = Sys.loadType(BWifiMacAddress.class);
  public Type getType() { return TYPE; }
}
