// Stand-in for the framework's filter of px views for a web op (com.tridium.web): a px view is
// kept unless the op's view parameter "px" is "false".
package com.tridium.web;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentInfo;
import javax.baja.agent.BAbstractPxView;
import javax.baja.naming.ViewQuery;
import javax.baja.web.WebOp;

public class PxViewFilter extends AgentFilter
{
  public PxViewFilter(WebOp op) { this.op = op; }

  public boolean include(AgentInfo agent)
  {
    ViewQuery vq = op.getViewQuery();
    return !agent.getAgentType().is(BAbstractPxView.TYPE) || vq == null || !"false".equals(vq.getParameter("px"));
  }

  private final WebOp op;
}
