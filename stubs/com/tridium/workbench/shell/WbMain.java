// Stand-in for the framework's workbench start: the owner of the workbench's licence (none here,
// no licence is ever installed) (com.tridium.workbench.shell).
package com.tridium.workbench.shell;

public final class WbMain
{
  private WbMain() {}
  public static String getLicenseName() { return null; }
  public static String getLicenseCompany() { return null; }
  public static String getLicenseEmail() { return null; }
}
