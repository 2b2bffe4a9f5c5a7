// Stand-in for the framework's licence manager of this machine: its host id and the reload of the
// licence files (none is ever valid here: every feature is refused) (com.tridium.sys.license).
package com.tridium.sys.license;

import javax.baja.license.LicenseManager;

public class NLicenseManager extends LicenseManager
{
  public static final NLicenseManager INSTANCE = new NLicenseManager();

  /** This machine's host id: the system property niagara.hostId, else made of its host name. */
  public String getHostId()
  {
    String name;
    try { name = java.net.InetAddress.getLocalHost().getHostName(); } catch (Exception e) { name = "localhost"; }
    return System.getProperty("niagara.hostId", "Linux-" + name.replaceAll("[^A-Za-z0-9]", ""));
  }

  /** Reads the licence files again; their features stay refused here. */
  public void reload() {}
}
