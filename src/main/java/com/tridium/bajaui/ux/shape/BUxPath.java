/*
 * Links bajaui:Path, as its agent, to the JavaScript module under the shape folder that draws
 * paths. Only the singleton INSTANCE exists. getJsInfo ignores the Context it is given and returns
 * one JsInfo pairing the shape/Path.js ORD with the BBajauiJsBuild type. That JsInfo is created
 * once during class initialization.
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
 * BUxPath bajaui:Path widget factory.
 */
@NiagaraSingleton
@NiagaraType(agent = @AgentOn(types = { "bajaui:Path" }))
public class BUxPath
  extends BSingleton
  implements BIJavaScriptWidget
{

////////////////////////////////////////////////////////////////
// Path
////////////////////////////////////////////////////////////////

  public static final BUxPath INSTANCE = new BUxPath();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  // Loaded through Sys.loadType for this class and read by getType. It is set after INSTANCE, in
  // declaration order.
  public static final Type TYPE = Sys.loadType(BUxPath.class);

////////////////////////////////////////////////////////////////////////////
// BIJavaScriptWidget
////////////////////////////////////////////////////////////////////////////
  public JsInfo getJsInfo(Context cx) { return JS_INFO; }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://bajaui/rc/ux/shape/Path.js"), BBajauiJsBuild.TYPE);
}
