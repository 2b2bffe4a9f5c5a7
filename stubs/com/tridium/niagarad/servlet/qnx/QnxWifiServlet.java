// Stand-in for the platform daemon's Wi-Fi servlet of a QNX controller (com.tridium.niagarad.servlet.qnx):
// the controller's Wi-Fi state kept in memory, set up from a setup file (the start's "wifi" command):
// its SKU, country and country list, the switch, the wired adapters' addresses, the networks in
// range, the clients of the access point and the radio's channels. It answers the requests of the
// Wi-Fi module (an element "qnxwifi" naming its command); connect and disconnect change the
// status the next load reads (a connect while connected passes through disconnected, seen by the
// monitor's next read); a supplicant save without the connected network's block disconnects. The
// servlet exists once a setup is loaded, on a QNX controller.
package com.tridium.niagarad.servlet.qnx;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.baja.xml.XElem;

import com.tridium.nre.platform.OperatingSystemEnum;

public final class QnxWifiServlet
{
  public static boolean isAvailable() { return setup != null && OperatingSystemEnum.getOS() == OperatingSystemEnum.qnx; }

  /** Loads the controller's Wi-Fi state from a setup file (properties). */
  public static synchronized void load(File file) throws Exception
  {
    Properties p = new Properties();
    try (Reader r = new FileReader(file)) { p.load(r); }
    setup = p;
    enabled = Boolean.parseBoolean(p.getProperty("enabled", "true"));
    country = p.getProperty("country", "US");
    gateway = false;
    sta = new XElem("sta").setAttr("staAdapterName", "tiw_sta0").setAttr("staWpaSupplicantState", "disconnected")
      .setAttr("staCurrentNetworkSsid", "").setAttr("staCurrentNetworkAddress", "").setAttr("staCurrentNetworkIpAddress", "");
    sap = attrs(new XElem("sap").setAttr("sapAdapterName", "tiw_sap0"), p, "sap.");
    dhcpd = attrs(new XElem("dhcpd").setAttr("adapter", "tiw_sap0"), p, "dhcpd.");
    blocks = new ArrayList<>();
    whitelist = new ArrayList<>();
    joining = null;
  }

  public static synchronized XElem respond(XElem req) throws Exception
  {
    String cmd = req.get("cmd");
    switch (cmd)
    {
      case "sku": return answer().setAttr("value", setup.getProperty("sku", "US"));
      case "monitor":
        // A join under way completes once a monitor read has seen the network left.
        if (joining != null && leftRead) join(joining);
        XElem mon = answer().setAttr("wifiSwitchPosition", setup.getProperty("switch", "client")).setAttr("wifiEnabled", String.valueOf(enabled))
          .setAttr("wifimonState", !enabled ? "disabled" : "sta_" + sta.get("staWpaSupplicantState"));
        leftRead = joining != null;
        return mon;
      case "getcc": return answer().setAttr("value", country);
      case "setcc": country = req.get("value"); return answer();
      case "countries":
        XElem cs = answer();
        for (String c : list("countries")) cs.addContent(new XElem("country").setAttr("value", c));
        return cs;
      case "load":
        XElem w = answer().setAttr("enabled", String.valueOf(enabled));
        w.addContent(copy(sta).setAttr("staSwitchDefaultGateway", String.valueOf(gateway)));
        w.addContent(copy(sap));
        XElem bs = new XElem("blocks");
        for (XElem b : blocks) bs.addContent(copy(b));
        w.addContent(bs);
        w.addContent(copy(dhcpd));
        return w;
      case "netcfg":
        XElem n = answer();
        for (String a : new String[] { "en0", "en1" })
        {
          String[] ipMask = setup.getProperty(a, "/").split("/", -1);
          n.addContent(new XElem("adapter").setAttr("name", a).setAttr("ip", ipMask[0]).setAttr("mask", ipMask.length > 1 ? ipMask[1] : ""));
        }
        return n;
      case "save": return save(req);
      case "discover":
        XElem d = answer();
        for (String[] s : scans())
          d.addContent(new XElem("network").setAttr("ssid", s[0]).setAttr("bssid", s[1]).setAttr("channel", s[2]).setAttr("signal", s[3]).setAttr("flags", s[4]));
        return d;
      case "connect":
        int i = Integer.parseInt(req.get("index"));
        String ssid = i >= 0 && i < blocks.size() ? blocks.get(i).get("ssid") : null;
        for (String[] s : scans())
          if (enabled && s[0].equals(ssid))
          {
            // As a real supplicant's: connected, it first leaves the network it is on (the monitor's
            // next read sees it disconnected), then joins the new one (seen by the read after).
            if (sta.get("staWpaSupplicantState").equals("completed")) { disconnect(); joining = s; }
            else join(s);
            return answer().setAttr("ok", "true");
          }
        return answer().setAttr("ok", "false");
      case "disconnect":
        disconnect();
        return answer().setAttr("ok", "true");
      case "status":
        return answer().setAttr("ssid", sta.get("staCurrentNetworkSsid")).setAttr("bssid", sta.get("staCurrentNetworkAddress")).setAttr("ip_address", sta.get("staCurrentNetworkIpAddress"));
      case "clients":
        XElem cl = answer();
        for (String c : list("clients")) cl.addContent(new XElem("client").setAttr("mac", c.split(" ")[0]).setAttr("time", c.split(" ")[1]));
        return cl;
      case "channels":
        XElem ch = answer();
        for (String c : list("channels")) ch.addContent(new XElem("channel").setAttr("channel", c.split(" ")[0]).setAttr("band", c.split(" ")[1]));
        return ch;
      case "whitelist":
        XElem wl = answer();
        for (String m : whitelist) wl.addContent(new XElem("mac").setAttr("value", m));
        return wl;
      case "setwhitelist":
        whitelist.clear();
        for (XElem m : req.elems("mac")) whitelist.add(m.get("value"));
        return answer();
      case "enable": enabled = Boolean.parseBoolean(req.get("value")); return answer();
      case "gateway": gateway = Boolean.parseBoolean(req.get("value")); return answer();
      default: return answer().setAttr("error", "unknown command " + cmd);
    }
  }

  /** Writes the part of the settings that savetype names, or all of them. */
  private static XElem save(XElem req)
  {
    String type = req.get("savetype", "all");
    boolean all = type.equals("all");
    if (all) enabled = req.getb("enabled", enabled);
    if (all || type.equals("supplicant"))
    {
      blocks.clear();
      for (XElem b : req.elem("blocks").elems("block")) blocks.add(copy(b));
      // The connected network's block removed: the supplicant leaves it.
      String on = joining != null ? joining[0] : sta.get("staCurrentNetworkSsid");
      boolean kept = false;
      for (XElem b : blocks) kept |= b.get("ssid").equals(on);
      if (!kept) disconnect();
    }
    if (all || type.equals("hostapd") || type.equals("hostip")) sap = copy(req.elem("sap"));
    if (all || type.equals("dhcpd"))
      for (XElem d : req.elems("dhcpd")) if (d.get("adapter").equals("tiw_sap0")) dhcpd = copy(d);
    return answer();
  }

  private static void join(String[] s)
  {
    joining = null;
    sta.setAttr("staWpaSupplicantState", "completed").setAttr("staCurrentNetworkSsid", s[0]).setAttr("staCurrentNetworkAddress", s[1]).setAttr("staCurrentNetworkIpAddress", s.length > 5 ? s[5] : "");
  }

  private static void disconnect()
  {
    joining = null;
    leftRead = false;
    sta.setAttr("staWpaSupplicantState", "disconnected").setAttr("staCurrentNetworkSsid", "").setAttr("staCurrentNetworkAddress", "").setAttr("staCurrentNetworkIpAddress", "");
  }

  /** The networks in range: "scan.N=ssid|bssid|channel|signal|flags|address given". */
  private static List<String[]> scans()
  {
    List<String[]> out = new ArrayList<>();
    for (int i = 1; setup.getProperty("scan." + i) != null; i++) out.add(setup.getProperty("scan." + i).split("\\|", -1));
    return out;
  }

  private static List<String> list(String key)
  {
    List<String> out = new ArrayList<>();
    for (String s : setup.getProperty(key, "").split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
    return out;
  }

  private static XElem attrs(XElem e, Properties p, String prefix)
  {
    for (String k : p.stringPropertyNames()) if (k.startsWith(prefix)) e.setAttr(k.substring(prefix.length()), p.getProperty(k));
    return e;
  }

  private static XElem copy(XElem e)
  {
    XElem c = new XElem(e.name());
    for (int i = 0; i < e.attrSize(); i++) c.setAttr(e.attrName(i), e.attrValue(i));
    for (XElem k : e.elems()) c.addContent(copy(k));
    return c;
  }

  private static XElem answer() { return new XElem("qnxwifi"); }

  private static Properties setup;
  private static boolean enabled, gateway;
  private static String country;
  private static XElem sta, sap, dhcpd;
  /** The network a connect while connected joins once a monitor read has seen it disconnected, or null. */
  private static String[] joining;
  private static boolean leftRead;
  private static List<XElem> blocks = new ArrayList<>();
  private static List<String> whitelist = new ArrayList<>();

  private QnxWifiServlet() {}
}
