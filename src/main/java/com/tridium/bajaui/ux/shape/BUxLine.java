/*
 * Acts as the agent on bajaui:Line that names its browser-side drawing module for the bajaux
 * framework. Callers use INSTANCE. getJsInfo returns the same JsInfo for every Context, built once
 * from the shape/Line.js ORD and the BBajauiJsBuild type. No field changes after class load.
 */
package com.tridium.bajaui.ux.shape;

import javax.baja.bajaui.ux.BBajauiJsBuild;
import javax.baja.bajaux.BIJavaScriptWidget;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.JsInfo;

/**
 * BUxLine bajaui:Line widget factory.
 */
@NiagaraSingleton
@NiagaraType(agent = @AgentOn(types = { "bajaui:Line" }))
public class BUxLine
  extends BSingleton
  implements BIJavaScriptWidget
{

////////////////////////////////////////////////////////////////
// Line
////////////////////////////////////////////////////////////////

  public static final BUxLine INSTANCE = new BUxLine();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  // Because static fields initialize in order, this Type is assigned after INSTANCE and before
  // JS_INFO. getType returns it from then on.
  public static final Type TYPE = Sys.loadType(BUxLine.class);

////////////////////////////////////////////////////////////////////////////
// BIJavaScriptWidget
////////////////////////////////////////////////////////////////////////////
  public JsInfo getJsInfo(Context cx) { return JS_INFO; }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://bajaui/rc/ux/shape/Line.js"), BBajauiJsBuild.TYPE);
}
