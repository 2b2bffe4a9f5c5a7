// Stand-in for the platform daemon's 802.1X servlet on a QNX controller (com.tridium.niagarad.servlet.qnx):
// it answers one adapter per network interface of this machine (loopback aside), each with its
// wpa_supplicant configuration and status files and PKI folder on the daemon's file space. An
// adapter is enabled while its configuration file exists and licensed when the licence manager
// grants the "ieee8021x" feature.
package com.tridium.niagarad.servlet.qnx;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.baja.file.FilePath;
import javax.baja.sys.Sys;
import javax.baja.xml.XElem;

import com.tridium.nre.platform.OperatingSystemEnum;
import com.tridium.platform.daemon.file.BDaemonFileSpace;

public final class IEEE8021XServlet
{
  public static boolean isAvailable() { return OperatingSystemEnum.getOS() == OperatingSystemEnum.qnx; }

  public static XElem respond(BDaemonFileSpace space) throws Exception
  {
    boolean licensed;
    try { Sys.getLicenseManager().getFeature("tridium", "ieee8021x").check(); licensed = true; }
    catch (Exception e) { licensed = false; }
    XElem adapters = new XElem("adapters");
    for (String name : adapterNames())
    {
      String conf = "/etc/wpa_supplicant_" + name + ".conf";
      adapters.addContent(new XElem("adapter").setAttr("name", name).setAttr("readonly", "false")
        .setAttr("enabled", String.valueOf(space.toFile(new FilePath(conf)).isFile()))
        .setAttr("licensed", String.valueOf(licensed))
        .setAttr("configuration_file", conf)
        .setAttr("status_file", "/var/run/wpa_supplicant_" + name + ".status")
        .setAttr("pki_certificates_directory", "pki/ieee8021x"));
    }
    return new XElem("ieee8021x").setAttr("readonly", "false").addContent(adapters);
  }

  /** The adapter id of an OS adapter name: its interface index. */
  public static String getAdapterIdFromOsName(String osName)
  {
    try { return String.valueOf(NetworkInterface.getByName(osName).getIndex()); }
    catch (Exception e) { return null; }
  }

  private static List<String> adapterNames() throws Exception
  {
    List<String> names = new ArrayList<>();
    for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
      if (!ni.isLoopback()) names.add(ni.getName());
    Collections.sort(names);
    return names;
  }
}
