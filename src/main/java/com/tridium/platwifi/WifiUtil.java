package com.tridium.platwifi;

import java.util.List;
import java.util.Properties;

import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.message.XmlResponseMessage;
import com.tridium.platform.tcpip.dhcpd.BDhcpdAdapterSettings;
import com.tridium.platwifi.status.BWifiNetworkStateEnum;
import com.tridium.platwifi.security.BWifiAuthenticationMethod;
import com.tridium.platwifi.security.BWifiEncryptionMethod;
import com.tridium.platwifi.security.BWifiSecurityPolicy;
import com.tridium.platwifi.security.BWifiWPAPSKSettings;

/**
 * The Wi-Fi module's exchanges with the platform daemon's qnxwifi servlet: each call sends one
 * request (an element naming its command) and reads the servlet's XML answer. The settings travel
 * as attributes named as the properties of BWifiSettings, BSupplicantNetBlock and
 * BDhcpdAdapterSettings.
 */
public final class WifiUtil
{
  /** The access point properties of the settings. */
  static final String[] SAP = { "sapAdapterName", "sapAdapterIp", "sapAdapterNetmask", "sapSsid", "ignoreBroadcastSsid", "sapWpaPassphrase", "sapWpa", "sapWpaKeyMgmt", "sapWpaPairwise", "sapTimeout", "useWhitelist", "sapChannel", "sapHwMode", "sapHtCapab", "sapFreqBand" };

  /** The controller's Wi-Fi SKU; "XX" when it has no Wi-Fi. */
  public static String wifiSkuFromSession(BDaemonSession s) throws Exception { return ask(s, "sku").get("value"); }

  /**
   * Each answer attribute sets the data property of the same name; attributes with no matching
   * simple property are skipped.
   */
  public static void monitorDataFromSession(BWifiMonitorData data, BDaemonSession s) throws Exception { fill(data, ask(s, "monitor")); }

  public static String countryCodeFromSession(BDaemonSession s) throws Exception { return ask(s, "getcc").get("value"); }

  public static void countryListFromSession(List<BString> countries, BDaemonSession s) throws Exception
  {
    // Codes are appended in answer order to whatever the list already holds.
    for (XElem c : ask(s, "countries").elems("country")) countries.add(BString.make(c.get("value")));
  }

  /**
   * The answer is read only for an error attribute, which throws.
   */
  public static void sessionToCountryCode(String cc, BDaemonSession s) throws Exception { send(s, request("setcc").setAttr("value", cc)); }

  /** Loads the Wi-Fi state, the client adapter's status and network blocks, the access point and its DHCP server. */
  public static void loadFromSession(BWifiSettings settings, BDaemonSession s) throws Exception
  {
    XElem wifi = ask(s, "load");
    // An answer without an enabled attribute reads as Wi-Fi disabled.
    settings.setWifiEnabled(wifi.getb("enabled", false));
    // A missing sta or sap element leaves those properties unchanged, since fill returns on null.
    fill(settings, wifi.elem("sta"));
    fill(settings, wifi.elem("sap"));
    BSupplicantNetBlockVector blocks = settings.getSupplicantNetworkBlocks();
    // Blocks are cleared first so the vector mirrors the controller's list, named block0, block1
    // and so on in answer order.
    blocks.removeAll();
    XElem[] b = wifi.elem("blocks").elems("block");
    for (int i = 0; i < b.length; i++)
    {
      BSupplicantNetBlock block = new BSupplicantNetBlock();
      fill(block, b[i]);
      blocks.add("block" + i, block);
    }
    for (XElem d : wifi.elems("dhcpd"))
    {
      BDhcpdAdapterSettings subnet = new BDhcpdAdapterSettings();
      fill(subnet, d);
      javax.baja.sys.BComponent subnets = settings.getDhcpdHostSettings().getDhcpdSubnets();
      // A subnet already held under this adapter name is dropped first so the add does not clash;
      // subnets of other adapters stay.
      if (subnets.get(d.get("adapter")) != null) subnets.remove(d.get("adapter"));
      subnets.add(d.get("adapter"), subnet);
    }
  }

  /** The wired adapters' addresses, which the access point's subnet must not repeat. */
  public static void netCfgFromSession(BWifiSettings settings, BDaemonSession s) throws Exception
  {
    for (XElem a : ask(s, "netcfg").elems("adapter"))
    {
      String n = a.get("name");
      // Only en0 and en1 have matching properties, such as en0AdapterIp; other adapters are
      // ignored.
      if (!n.equals("en0") && !n.equals("en1")) continue;
      // A missing ip or mask attribute is stored as an empty string.
      settings.set(n + "AdapterIp", BString.make(a.get("ip", "")));
      settings.set(n + "AdapterNetmask", BString.make(a.get("mask", "")));
    }
  }

  /**
   * Writes the settings to the controller: the part the facet "savetype" names (supplicant, hostip,
   * hostapd, dhcpd, whitelist), or all of them.
   */
  public static void saveToSession(BWifiSettings settings, BDaemonSession s, Context cx) throws Exception
  {
    BFacets f = cx == null ? BFacets.NULL : cx.getFacets();
    // A null context, null facets or a missing savetype facet all send "all".
    String type = f == null ? "all" : f.gets("savetype", "all");
    XElem req = request("save").setAttr("savetype", type).setAttr("enabled", String.valueOf(settings.getWifiEnabled()));
    // Only the SAP properties go in the sap element. The client adapter's properties are not sent.
    req.addContent(attrs(new XElem("sap"), settings, SAP));
    XElem blocks = new XElem("blocks");
    for (BSupplicantNetBlock b : settings.getSupplicantNetworkBlocks().getChildren(BSupplicantNetBlock.class))
      blocks.addContent(attrs(new XElem("block"), b, null));
    req.addContent(blocks);
    for (BDhcpdAdapterSettings d : settings.getDhcpdHostSettings().getDhcpdSubnets().getChildren(BDhcpdAdapterSettings.class))
      req.addContent(attrs(new XElem("dhcpd").setAttr("adapter", d.getName()), d, null));
    send(s, req);
  }

  /** The networks the adapter scans: supported ones have no WEP or EAP in their flags. */
  public static BWifiNetworkVector discoverFromSession(String adapter, BDaemonSession s) throws Exception
  {
    BWifiNetworkVector v = new BWifiNetworkVector();
    XElem[] nets = ask(s, request("discover").setAttr("adapter", adapter)).elems("network");
    for (int i = 0; i < nets.length; i++)
    {
      XElem n = nets[i];
      BWifiNetwork net = new BWifiNetwork();
      net.setSsid(n.get("ssid", ""));
      // A network counts as broadcasting its SSID only when the scan gave a non-empty one.
      net.setSsidBroadcasted(n.get("ssid", "").length() > 0);
      net.setBssid(n.get("bssid"));
      net.setChannel(n.geti("channel", 0));
      net.setSignalStrength(n.geti("signal", 0));
      String flags = n.get("flags", "");
      net.setScanResultFlags(flags);
      // Examples: "[WPA-PSK-CCMP][WPA2-PSK-CCMP]" gives "WPA RSN", "[WPA2-PSK-CCMP]" gives "RSN",
      // "[WPA-PSK-TKIP]" gives "WPA", and "[ESS]" gives "".
      net.setProtocols(flags.contains("WPA2") ? (flags.contains("[WPA-") ? "WPA RSN" : "RSN") : flags.contains("WPA") ? "WPA" : "");
      // Only PSK flags get a policy: "WPA RSN" maps to wpapsk_wpa2psk, "RSN" to wpa_2_psk and
      // "WPA" to wpa_psk. Without PSK the policy is none.
      net.setSecurityPolicies(flags.contains("PSK") ? BWifiSecurityPolicy.toSecurityPolicyEnum(net.getProtocols(), BWifiAuthenticationMethod.open) : BWifiSecurityPolicy.none);
      BWifiWPAPSKSettings ss = new BWifiWPAPSKSettings();
      // Both ciphers come from the whole flag string, so they are always equal. Flags naming CCMP
      // and TKIP give ccmpTkip, and flags naming neither give ccmp.
      ss.setPairwiseCipher(BWifiEncryptionMethod.toEncryptionMethodEnum(flags));
      ss.setGroupCipher(BWifiEncryptionMethod.toEncryptionMethodEnum(flags));
      net.setSecuritySettings(ss);
      // Every scanned network starts as disconnected; connecting is a separate request.
      net.setNetworkState(BWifiNetworkStateEnum.disconnected);
      v.add("network" + i, net);
    }
    return v;
  }

  /** Connects the adapter to the network block of that index. */
  public static boolean connectFromSession(String adapter, String index, BDaemonSession s) throws Exception
  {
    // An answer without an ok attribute counts as a failed connect.
    return ask(s, request("connect").setAttr("adapter", adapter).setAttr("index", index)).getb("ok", false);
  }

  public static boolean disconnectFromSession(String adapter, BDaemonSession s) throws Exception
  {
    return ask(s, request("disconnect").setAttr("adapter", adapter)).getb("ok", false);
  }

  /** The adapter's status: ssid, bssid, key_mgmt, pairwise_cipher, group_cipher, ip_address. */
  public static Properties statusFromSession(String adapter, BDaemonSession s) throws Exception
  {
    XElem st = ask(s, request("status").setAttr("adapter", adapter));
    Properties p = new Properties();
    // Every attribute of the answer is copied unfiltered. An error attribute never arrives here,
    // because ask throws first.
    for (int i = 0; i < st.attrSize(); i++) p.setProperty(st.attrName(i), st.attrValue(i));
    return p;
  }

  public static void clientListFromSession(BWifiClientListVector clients, BDaemonSession s) throws Exception
  {
    XElem[] c = ask(s, "clients").elems("client");
    for (int i = 0; i < c.length; i++)
    {
      BWifiClientListEntry e = new BWifiClientListEntry();
      fill(e, c[i]);
      // Entries are appended as client0, client1 and so on; the vector is not cleared first.
      clients.add("client" + i, e);
    }
  }

  public static void channelListFromSession(BWifiChannelListVector channels, BDaemonSession s, String cc) throws Exception
  {
    XElem[] c = ask(s, request("channels").setAttr("cc", cc)).elems("channel");
    for (int i = 0; i < c.length; i++)
    {
      BWifiChannelListEntry e = new BWifiChannelListEntry();
      fill(e, c[i]);
      channels.add("channel" + i, e);
    }
  }

  public static void whitelistFromSession(BWifiMacAddressVector macs, BDaemonSession s) throws Exception
  {
    XElem[] m = ask(s, "whitelist").elems("mac");
    // Entries are appended as mac0, mac1 and so on, in answer order.
    for (int i = 0; i < m.length; i++) macs.add("mac" + i, new BWifiMacAddress(m[i].get("value")));
  }

  public static void sessionToWhitelist(BWifiMacAddressVector macs, BDaemonSession s) throws Exception
  {
    XElem req = request("setwhitelist");
    // One mac element is sent for each entry, in vector order. An empty vector sends a request
    // with no macs.
    for (BWifiMacAddress m : macs.getChildren(BWifiMacAddress.class)) req.addContent(new XElem("mac").setAttr("value", m.getMac()));
    send(s, req);
  }

////////////////////////////////////////////////////////////////
// Exchange
////////////////////////////////////////////////////////////////

  private static XElem request(String cmd) { return new XElem("qnxwifi").setAttr("cmd", cmd); }

  private static XElem ask(BDaemonSession s, String cmd) throws Exception { return ask(s, request(cmd)); }

  /** Sends the request and reads the answer; an answer with an error attribute fails the call. */
  private static XElem ask(BDaemonSession s, XElem req) throws Exception
  {
    XElem answer = XParser.make(s.getInputStream(new Request(req))).parse();
    // Any answer carrying an error attribute fails with that text; every other answer is accepted
    // as is.
    if (answer.get("error", null) != null) throw new Exception(answer.get("error"));
    return answer;
  }

  /**
   * The answer is discarded, but an error in it still throws.
   */
  private static void send(BDaemonSession s, XElem req) throws Exception { ask(s, req); }

  /** Sets each attribute into the property of its name (simple values, decoded from text). */
  private static void fill(BComplex c, XElem e) throws Exception
  {
    if (e == null) return;
    for (int i = 0; i < e.attrSize(); i++)
    {
      Property p = c.getProperty(e.attrName(i));
      // Attributes with no property of that name, or whose property is not simple, are skipped.
      if (p == null || !(c.get(p) instanceof BSimple)) continue;
      // A value that fails to decode throws midway, leaving the properties set before it changed.
      c.set(p, (BValue)((BSimple)c.get(p)).decodeFromString(e.attrValue(i)));
    }
  }

  /** The named simple properties (all when names is null) as attributes of the element. */
  private static XElem attrs(XElem e, BComplex c, String[] names) throws Exception
  {
    for (Property p : c.getPropertiesArray())
    {
      BObject v = c.get(p);
      // Names are matched exactly against the property name.
      if (!(v instanceof BSimple) || (names != null && !java.util.Arrays.asList(names).contains(p.getName()))) continue;
      e.setAttr(p.getName(), ((BSimple)v).encodeToString());
    }
    return e;
  }

  /** A request to the qnxwifi servlet. */
  private static final class Request extends XmlResponseMessage
  {
    Request(XElem req) { this.req = req; }
    /**
     * This routes the request to the qnxwifi servlet, the same one the daemon message classes use.
     */
    public String getMessageString() { return "qnxwifi"; }
    public XElem getRequest() { return req; }
    private final XElem req;
  }

  private WifiUtil() {}
}
