// The Wi-Fi module's Wi-Fi monitor data of the controller: switch position, monitor state ("sta_..." while the client runs) and whether Wi-Fi is enabled.
package com.tridium.platwifi;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWifiMonitorData extends BStruct
{
  public static final Property wifiSwitchPosition = newProperty(0, BWifiSwitchPosition.client);
  public BWifiSwitchPosition getWifiSwitchPosition() { return (BWifiSwitchPosition)get(wifiSwitchPosition); }
  public void setWifiSwitchPosition(BWifiSwitchPosition v) { set(wifiSwitchPosition, v, null); }
  /**
   * Stays "unknown" until read from the controller. A value starting "sta_" means the client side
   * is running.
   */
  public static final Property wifimonState = newProperty(0, "unknown");
  public String getWifimonState() { return getString(wifimonState); }
  public void setWifimonState(String v) { setString(wifimonState, v, null); }
  /**
   * Read from the controller with the rest of this struct. BWifiSettings.wifiEnabled is a separate
   * property.
   */
  public static final Property wifiEnabled = newProperty(0, false);
  public boolean getWifiEnabled() { return getBoolean(wifiEnabled); }
  public void setWifiEnabled(boolean v) { setBoolean(wifiEnabled, v, null); }

  public static final Type TYPE = Sys.loadType(BWifiMonitorData.class);
  public Type getType() { return TYPE; }
}
