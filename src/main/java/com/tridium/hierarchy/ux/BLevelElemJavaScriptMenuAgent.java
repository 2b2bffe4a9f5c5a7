/*
 * Supplies the JavaScript menu agent for hierarchy level elements as a singleton whose getJsInfo
 * returns one fixed JsInfo regardless of context. Unlike the other hierarchy scripts in this
 * package, its module is tied to the web editors build rather than the hierarchy build.
 */
package com.tridium.hierarchy.ux;

import javax.baja.naming.BOrd;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.JsInfo;
import javax.baja.webeditors.menu.BIJavaScriptMenuAgent;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

/**
 * JavaScript menu agent for hierarchy level elements.
 *
 */
public class BLevelElemJavaScriptMenuAgent extends BSingleton implements BIJavaScriptMenuAgent
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public final static BLevelElemJavaScriptMenuAgent INSTANCE = new BLevelElemJavaScriptMenuAgent();

  public Type getType() { return TYPE; }
  /**
   * Initialised after INSTANCE, following static field order.
   */
  public final static Type TYPE = Sys.loadType(BLevelElemJavaScriptMenuAgent.class);

////////////////////////////////////////////////////////////////
// JavaScript Implementation
////////////////////////////////////////////////////////////////

  public JsInfo getJsInfo(Context cx) { return JS_INFO; }
  /**
   * Takes the web editors build type, not BHierarchyJsBuild.TYPE; changing it changes which build
   * the module is registered against.
   */
  private final static JsInfo JS_INFO =
    JsInfo.make(BOrd.make("module://hierarchy/rc/bs/levelElemMenuAgent.js"), 
      BWebEditorsJsBuild.TYPE);
}
