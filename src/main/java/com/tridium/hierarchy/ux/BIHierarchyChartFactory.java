/*
 * Registers a singleton chart factory, offered as an agent on hierarchy:LevelElem, whose behaviour
 * lives in a browser script. Its only logic is getJsInfo, which ignores the context and returns a
 * fixed JsInfo naming HierarchyChartFactory.js within the hierarchy build.
 */
package com.tridium.hierarchy.ux;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;
import javax.baja.webChart.BIChartFactory;

/**
 * The agent registration limits where this factory is offered to hierarchy:LevelElem targets.
 */
@NiagaraType(
  agent = @AgentOn(types = { "hierarchy:LevelElem" })
)
@NiagaraSingleton
public class BIHierarchyChartFactory extends BSingleton implements BIJavaScript, BIChartFactory
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public final static BIHierarchyChartFactory INSTANCE = new BIHierarchyChartFactory();

  public Type getType() { return TYPE; }
  // Initialised after INSTANCE, following static field order.
  public final static Type TYPE = Sys.loadType(BIHierarchyChartFactory.class);

////////////////////////////////////////////////////////////////
// JavaScript Implementation
////////////////////////////////////////////////////////////////

  public JsInfo getJsInfo(Context cx) { return JS_INFO; }
  // Shared by every call and created once at class load; swapping the build type would change
  // which bundle the script is registered against.
  private final static JsInfo JS_INFO =
    JsInfo.make(BOrd.make("module://hierarchy/rc/bs/HierarchyChartFactory.js"), 
      BHierarchyJsBuild.TYPE);
}
