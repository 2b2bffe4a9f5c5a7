// Stand-in for the framework's JAAS configuration of a scheme: one login module for every
// application name (com.tridium.authn).
package com.tridium.authn;

import java.util.Map;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

public class NiagaraLoginConfiguration extends Configuration
{
  public NiagaraLoginConfiguration(String module, AppConfigurationEntry.LoginModuleControlFlag flag, Map<String, ?> options)
  {
    entry = new AppConfigurationEntry(module, flag, options);
  }
  public AppConfigurationEntry[] getAppConfigurationEntry(String name) { return new AppConfigurationEntry[] { entry }; }
  private final AppConfigurationEntry entry;
}
