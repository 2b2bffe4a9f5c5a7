// The Wi-Fi module's network block of the client adapter's wpa_supplicant configuration.
package com.tridium.platwifi;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Property names are the wpa_supplicant network block keys, underscores included. Renaming one
 * changes the key it stands for.
 */
public class BSupplicantNetBlock extends BComponent
{
  public static final Property ssid = newProperty(0, "");
  public String getSsid() { return getString(ssid); }
  public void setSsid(String v) { setString(ssid, v, null); }
  public static final Property psk = newProperty(0, "");
  public String getPsk() { return getString(psk); }
  public void setPsk(String v) { setString(psk, v, null); }
  public static final Property proto = newProperty(0, "");
  public String getProto() { return getString(proto); }
  public void setProto(String v) { setString(proto, v, null); }
  /**
   * Only key_mgmt has a non-empty default. Every other string starts empty.
   */
  public static final Property key_mgmt = newProperty(0, "WPA-PSK");
  public String getKey_mgmt() { return getString(key_mgmt); }
  public void setKey_mgmt(String v) { setString(key_mgmt, v, null); }
  public static final Property pairwise = newProperty(0, "");
  public String getPairwise() { return getString(pairwise); }
  public void setPairwise(String v) { setString(pairwise, v, null); }
  public static final Property group = newProperty(0, "");
  public String getGroup() { return getString(group); }
  public void setGroup(String v) { setString(group, v, null); }
  /**
   * wpa_supplicant prefers the block with the higher priority when several networks are in range.
   */
  public static final Property priority = newProperty(0, 0);
  public int getPriority() { return getInt(priority); }
  public void setPriority(int v) { setInt(priority, v, null); }
  /**
   * In wpa_supplicant, 1 makes it probe for the SSID, which a network that does not broadcast it
   * needs. 0 relies on beacons.
   */
  public static final Property scan_ssid = newProperty(0, 0);
  public int getScan_ssid() { return getInt(scan_ssid); }
  public void setScan_ssid(int v) { setInt(scan_ssid, v, null); }

  public static final Type TYPE = Sys.loadType(BSupplicantNetBlock.class);
  public Type getType() { return TYPE; }
}
