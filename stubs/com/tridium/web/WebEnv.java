// Stand-in for the framework's hx web environment (com.tridium.web): the views of a target are
// the registry's agents on its type that are views (servlet, hx, workbench, px and JavaScript
// views), nearest type first; the default is the first.
package com.tridium.web;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.IWebEnv;
import javax.baja.web.WebOp;

public class WebEnv implements IWebEnv
{
  public static final WebEnv INSTANCE = new WebEnv();

  public static final Type wbView = javax.baja.workbench.view.BWbView.TYPE;
  public static final Type hxView = javax.baja.hx.BHxView.TYPE;
  public static final Type formFactorMax = javax.baja.web.BIFormFactorMax.TYPE;

  public AgentList getViews(WebOp op)
  {
    return op.get().getAgents(op).filter(WebEnv::isView);
  }

  public AgentInfo getDefaultView(WebOp op, AgentList views) { return views.getDefault(); }

  public AgentInfo translate(WebOp op, AgentInfo agent) { return agent; }

  static boolean isView(AgentInfo a)
  {
    return a.getAgentType().is(javax.baja.web.BServletView.TYPE) || a.getAgentType().is(wbView)
      || a.getAgentType().is(javax.baja.agent.BAbstractPxView.TYPE) || a.getAgentType().is(javax.baja.web.js.BIJavaScript.TYPE);
  }
}
