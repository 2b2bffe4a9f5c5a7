// Stand-in for the framework's runtime environment: its service manager and the host model.
// This machine is a workstation, not one of the controllers, unless the station start's
// "host" command makes the platform answer as one (see PlatformUtil).
package com.tridium.sys;

import com.tridium.nre.platform.PlatformUtil;
import com.tridium.sys.service.ServiceManager;

public final class Nre
{
  public static ServiceManager getServiceManager() { return SERVICES; }
  public static String getHostModel() { return PlatformUtil.hostModel; }
  public static SecurityAuditor getSecurityAuditor() { return AUDITOR; }
  public static com.tridium.sys.license.NLicenseManager getLicenseManager() { return com.tridium.sys.license.NLicenseManager.INSTANCE; }

  private static final ServiceManager SERVICES = new ServiceManager();
  private static final SecurityAuditor AUDITOR = new SecurityAuditor();
  private Nre() {}
}
