// The Wi-Fi module's settings of the controller's Wi-Fi: monitor data, the client adapter (its wpa_supplicant network blocks and status), the soft access point (hostapd), its DHCP server, and the wired adapters' addresses the access point must not clash with.
package com.tridium.platwifi;

import com.tridium.platform.tcpip.dhcpd.BDhcpdHostSettings;
import com.tridium.platwifi.status.BWifiSupplicantStateEnum;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWifiSettings extends BComponent
{
  /**
   * Filled from the controller on load, like the sta status properties below.
   */
  public static final Property monitorData = newProperty(0, new BWifiMonitorData());
  public BWifiMonitorData getMonitorData() { return (BWifiMonitorData)get(monitorData); }
  public void setMonitorData(BWifiMonitorData v) { set(monitorData, v, null); }
  public static final Property wifiEnabled = newProperty(0, false);
  public boolean getWifiEnabled() { return getBoolean(wifiEnabled); }
  public void setWifiEnabled(boolean v) { setBoolean(wifiEnabled, v, null); }
  /**
   * Written to wpa_supplicant in child order.
   */
  public static final Property supplicantNetworkBlocks = newProperty(0, new BSupplicantNetBlockVector());
  public BSupplicantNetBlockVector getSupplicantNetworkBlocks() { return (BSupplicantNetBlockVector)get(supplicantNetworkBlocks); }
  public void setSupplicantNetworkBlocks(BSupplicantNetBlockVector v) { set(supplicantNetworkBlocks, v, null); }
  public static final Property staAdapterName = newProperty(0, "tiw_sta0");
  public String getStaAdapterName() { return getString(staAdapterName); }
  public void setStaAdapterName(String v) { setString(staAdapterName, v, null); }
  public static final Property staWpaSupplicantState = newProperty(0, BWifiSupplicantStateEnum.notrunning);
  public BWifiSupplicantStateEnum getStaWpaSupplicantState() { return (BWifiSupplicantStateEnum)get(staWpaSupplicantState); }
  public void setStaWpaSupplicantState(BWifiSupplicantStateEnum v) { set(staWpaSupplicantState, v, null); }
  public static final Property staCurrentNetworkSsid = newProperty(0, "");
  public String getStaCurrentNetworkSsid() { return getString(staCurrentNetworkSsid); }
  public void setStaCurrentNetworkSsid(String v) { setString(staCurrentNetworkSsid, v, null); }
  public static final Property staCurrentNetworkAddress = newProperty(0, "");
  public String getStaCurrentNetworkAddress() { return getString(staCurrentNetworkAddress); }
  public void setStaCurrentNetworkAddress(String v) { setString(staCurrentNetworkAddress, v, null); }
  public static final Property staCurrentNetworkIpAddress = newProperty(0, "");
  public String getStaCurrentNetworkIpAddress() { return getString(staCurrentNetworkIpAddress); }
  public void setStaCurrentNetworkIpAddress(String v) { setString(staCurrentNetworkIpAddress, v, null); }
  public static final Property staSwitchDefaultGateway = newProperty(0, false);
  public boolean getStaSwitchDefaultGateway() { return getBoolean(staSwitchDefaultGateway); }
  public void setStaSwitchDefaultGateway(boolean v) { setBoolean(staSwitchDefaultGateway, v, null); }
  public static final Property sapAdapterName = newProperty(0, "tiw_sap0");
  public String getSapAdapterName() { return getString(sapAdapterName); }
  public void setSapAdapterName(String v) { setString(sapAdapterName, v, null); }
  public static final Property sapAdapterIp = newProperty(0, "");
  public String getSapAdapterIp() { return getString(sapAdapterIp); }
  public void setSapAdapterIp(String v) { setString(sapAdapterIp, v, null); }
  public static final Property sapAdapterNetmask = newProperty(0, "");
  public String getSapAdapterNetmask() { return getString(sapAdapterNetmask); }
  public void setSapAdapterNetmask(String v) { setString(sapAdapterNetmask, v, null); }
  public static final Property sapSsid = newProperty(0, "");
  public String getSapSsid() { return getString(sapSsid); }
  public void setSapSsid(String v) { setString(sapSsid, v, null); }
  /**
   * hostapd ignore_broadcast_ssid: 0 broadcasts the SSID, 1 sends an empty SSID, 2 keeps its
   * length but clears its characters.
   */
  public static final Property ignoreBroadcastSsid = newProperty(0, 0);
  public int getIgnoreBroadcastSsid() { return getInt(ignoreBroadcastSsid); }
  public void setIgnoreBroadcastSsid(int v) { setInt(ignoreBroadcastSsid, v, null); }
  /**
   * hostapd takes a WPA passphrase of 8 to 63 characters. Its length is not checked here.
   */
  public static final Property sapWpaPassphrase = newProperty(0, "");
  public String getSapWpaPassphrase() { return getString(sapWpaPassphrase); }
  public void setSapWpaPassphrase(String v) { setString(sapWpaPassphrase, v, null); }
  /**
   * Same numbering as the BHapdWpaConfigEnum ordinals, so the default 2 is WPA2 only.
   */
  public static final Property sapWpa = newProperty(0, 2);
  public int getSapWpa() { return getInt(sapWpa); }
  public void setSapWpa(int v) { setInt(sapWpa, v, null); }
  public static final Property sapWpaKeyMgmt = newProperty(0, "WPA_PSK");
  public String getSapWpaKeyMgmt() { return getString(sapWpaKeyMgmt); }
  public void setSapWpaKeyMgmt(String v) { setString(sapWpaKeyMgmt, v, null); }
  /**
   * CCMP is the AES cipher of WPA2.
   */
  public static final Property sapWpaPairwise = newProperty(0, "CCMP");
  public String getSapWpaPairwise() { return getString(sapWpaPairwise); }
  public void setSapWpaPairwise(String v) { setString(sapWpaPairwise, v, null); }
  public static final Property sapTimeout = newProperty(0, 0);
  public int getSapTimeout() { return getInt(sapTimeout); }
  public void setSapTimeout(int v) { setInt(sapTimeout, v, null); }
  public static final Property useWhitelist = newProperty(0, false);
  public boolean getUseWhitelist() { return getBoolean(useWhitelist); }
  public void setUseWhitelist(boolean v) { setBoolean(useWhitelist, v, null); }
  /**
   * The four radio settings are not checked against one another here. Channel 6 with g and band24
   * fits 2.4 GHz (channels 1 to 14). A 5 GHz band needs mode a or n and a 5 GHz channel such as
   * 36.
   */
  public static final Property sapChannel = newProperty(0, 6);
  public int getSapChannel() { return getInt(sapChannel); }
  public void setSapChannel(int v) { setInt(sapChannel, v, null); }
  public static final Property sapHwMode = newProperty(0, BHapdHwModeEnum.ieee802_11g);
  public BHapdHwModeEnum getSapHwMode() { return (BHapdHwModeEnum)get(sapHwMode); }
  public void setSapHwMode(BHapdHwModeEnum v) { set(sapHwMode, v, null); }
  public static final Property sapHtCapab = newProperty(0, BHtCapabilityEnum.ht20);
  public BHtCapabilityEnum getSapHtCapab() { return (BHtCapabilityEnum)get(sapHtCapab); }
  public void setSapHtCapab(BHtCapabilityEnum v) { set(sapHtCapab, v, null); }
  public static final Property sapFreqBand = newProperty(0, BWifiFreqBandEnum.band24);
  public BWifiFreqBandEnum getSapFreqBand() { return (BWifiFreqBandEnum)get(sapFreqBand); }
  public void setSapFreqBand(BWifiFreqBandEnum v) { set(sapFreqBand, v, null); }
  public static final Property dhcpdHostSettings = newProperty(0, new BDhcpdHostSettings());
  public BDhcpdHostSettings getDhcpdHostSettings() { return (BDhcpdHostSettings)get(dhcpdHostSettings); }
  public void setDhcpdHostSettings(BDhcpdHostSettings v) { set(dhcpdHostSettings, v, null); }
  public static final Property en0AdapterIp = newProperty(0, "");
  public String getEn0AdapterIp() { return getString(en0AdapterIp); }
  public void setEn0AdapterIp(String v) { setString(en0AdapterIp, v, null); }
  public static final Property en0AdapterNetmask = newProperty(0, "");
  public String getEn0AdapterNetmask() { return getString(en0AdapterNetmask); }
  public void setEn0AdapterNetmask(String v) { setString(en0AdapterNetmask, v, null); }
  public static final Property en1AdapterIp = newProperty(0, "");
  public String getEn1AdapterIp() { return getString(en1AdapterIp); }
  public void setEn1AdapterIp(String v) { setString(en1AdapterIp, v, null); }
  public static final Property en1AdapterNetmask = newProperty(0, "");
  public String getEn1AdapterNetmask() { return getString(en1AdapterNetmask); }
  public void setEn1AdapterNetmask(String v) { setString(en1AdapterNetmask, v, null); }

  /** The access point's radio configuration as shown: mode, capability, channel and band. */
  public String getRadioConfigString()
  {
    // Each part uses its display tag with no context, so wording follows the default lexicon. The
    // result has the form "<mode>, <capability>, channel 6 (<band>)".
    return getSapHwMode().getDisplayTag(null) + ", " + getSapHtCapab().getDisplayTag(null) + ", channel " + getSapChannel() + " (" + getSapFreqBand().getDisplayTag(null) + ")";
  }

  public static final Type TYPE = Sys.loadType(BWifiSettings.class);
  public Type getType() { return TYPE; }
}
