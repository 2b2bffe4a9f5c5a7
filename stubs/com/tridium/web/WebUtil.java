// Stand-in for the framework's web helpers (com.tridium.web): the filter keeping the views a web
// profile offers on a target.
package com.tridium.web;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentInfo;
import javax.baja.sys.BObject;
import javax.baja.web.BIWebProfile;

public final class WebUtil
{
  private WebUtil() {}

  public static class ProfileFilter extends AgentFilter
  {
    public ProfileFilter(BIWebProfile profile, BObject target) { this.profile = profile; this.target = target; }

    /** Without a profile every view is kept. */
    public boolean include(AgentInfo agent) { return profile == null || profile.isViewAvailable(agent, target); }

    private final BIWebProfile profile;
    private final BObject target;
  }
}
