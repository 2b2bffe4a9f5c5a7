package com.tridium.uxBuilder.servlet;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.bajaux.BIJavaScriptWidget;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.Sys;
import javax.baja.ui.BWidget;

/**
 * Keeps the agents through which the browser shows a px type in the Ux media: for a widget its
 * bajaux JavaScript widgets, for any other type (a binding) its BajaScript type extensions too.
 * With web app names (a web profile's), only agents of those modules are kept.
 */
public class PxUxAgentFilter
  extends AgentFilter
{
  public PxUxAgentFilter(TypeInfo type)
  {
    this(type, null);
  }

  public PxUxAgentFilter(TypeInfo type, String[] appNames)
  {
    // Decided once: only non-widget types also keep BajaScript type extensions.
    this.widget = type.is(BWidget.TYPE);
    this.appNames = appNames;
  }

  /**
   * The agents registered on the type and its supertypes, nearest first.
   */
  public static AgentList getAgentList(TypeInfo type)
  {
    return Sys.getRegistry().getAgents(type);
  }

  @Override
  public boolean include(AgentInfo agent)
  {
    TypeInfo agentType = agent.getAgentType();
    boolean js = agentType.is(BIJavaScriptWidget.TYPE) || (!widget && agentType.is(BAJASCRIPT_TYPE_EXT));
    // Without app names every JavaScript agent is kept. With them, only agents whose module name
    // is listed, compared exactly, are kept.
    if (!js || appNames == null) return js;
    for (String app : appNames) if (app.equals(agentType.getModuleName())) return true;
    return false;
  }

  private static final javax.baja.sys.Type BAJASCRIPT_TYPE_EXT = Sys.loadType(javax.baja.bajascript.BBajaScriptTypeExt.class);

  private final boolean widget;
  private final String[] appNames;
}
