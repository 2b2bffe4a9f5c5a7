// The Wi-Fi module's client network: a scanned network (BSSID, channel, signal, flags) or one stored as a supplicant network block.
package com.tridium.platwifi;

import com.tridium.platwifi.security.BWifiSecurityPolicy;
import com.tridium.platwifi.security.BWifiWPAPSKSettings;
import com.tridium.platwifi.status.BWifiNetworkStateEnum;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWifiNetwork extends BComponent
{
  public static final Property ssid = newProperty(0, "");
  public String getSsid() { return getString(ssid); }
  public void setSsid(String v) { setString(ssid, v, null); }
  public static final Property bssid = newProperty(0, "00:00:00:00:00:00");
  public String getBssid() { return getString(bssid); }
  public void setBssid(String v) { setString(bssid, v, null); }
  public static final Property channel = newProperty(0, 0);
  public int getChannel() { return getInt(channel); }
  public void setChannel(int v) { setInt(channel, v, null); }
  public static final Property priority = newProperty(0, 0);
  public int getPriority() { return getInt(priority); }
  public void setPriority(int v) { setInt(priority, v, null); }
  public static final Property ssidBroadcasted = newProperty(0, true);
  public boolean getSsidBroadcasted() { return getBoolean(ssidBroadcasted); }
  public void setSsidBroadcasted(boolean v) { setBoolean(ssidBroadcasted, v, null); }
  public static final Property mode = newProperty(0, BWifiNetworkMode.managed);
  public BWifiNetworkMode getMode() { return (BWifiNetworkMode)get(mode); }
  public void setMode(BWifiNetworkMode v) { set(mode, v, null); }
  public static final Property protocols = newProperty(0, "");
  public String getProtocols() { return getString(protocols); }
  public void setProtocols(String v) { setString(protocols, v, null); }
  public static final Property securityPolicies = newProperty(0, BWifiSecurityPolicy.none);
  public BWifiSecurityPolicy getSecurityPolicies() { return (BWifiSecurityPolicy)get(securityPolicies); }
  public void setSecurityPolicies(BWifiSecurityPolicy v) { set(securityPolicies, v, null); }
  public static final Property securitySettings = newProperty(0, new BWifiWPAPSKSettings());
  public BWifiWPAPSKSettings getSecuritySettings() { return (BWifiWPAPSKSettings)get(securitySettings); }
  public void setSecuritySettings(BWifiWPAPSKSettings v) { set(securitySettings, v, null); }
  public static final Property networkState = newProperty(0, BWifiNetworkStateEnum.unknown);
  public BWifiNetworkStateEnum getNetworkState() { return (BWifiNetworkStateEnum)get(networkState); }
  public void setNetworkState(BWifiNetworkStateEnum v) { set(networkState, v, null); }
  public static final Property signalStrength = newProperty(0, 0);
  public int getSignalStrength() { return getInt(signalStrength); }
  public void setSignalStrength(int v) { setInt(signalStrength, v, null); }
  public static final Property scanResultFlags = newProperty(0, "");
  public String getScanResultFlags() { return getString(scanResultFlags); }
  public void setScanResultFlags(String v) { setString(scanResultFlags, v, null); }

  /** A network is supported when it is open or uses WPA/WPA2 personal (its scan flags name PSK, or none). */
  public boolean isNetworkSupported()
  {
    String f = getScanResultFlags().toUpperCase();
    return !f.contains("WEP") && !f.contains("EAP");
  }

  public static final Type TYPE = Sys.loadType(BWifiNetwork.class);
  public Type getType() { return TYPE; }
}
