/*
 * Registers as the agent on bajaui:Rect so the bajaux framework loads the rectangle module from
 * bajaui's shape scripts. There is one shared INSTANCE. getJsInfo returns a fixed JsInfo for any
 * Context, combining the shape/Rect.js ORD with the BBajauiJsBuild type.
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
 * BUxRect bajaui:Rect widget factory.
 */
@NiagaraSingleton
@NiagaraType(agent = @AgentOn(types = { "bajaui:Rect" }))
public class BUxRect
  extends BSingleton
  implements BIJavaScriptWidget
{

////////////////////////////////////////////////////////////////
// Rect
////////////////////////////////////////////////////////////////

  public static final BUxRect INSTANCE = new BUxRect();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  // Obtained from Sys.loadType and returned by getType. It is assigned after INSTANCE because
  // static fields initialize in declaration order.
  public static final Type TYPE = Sys.loadType(BUxRect.class);

////////////////////////////////////////////////////////////////////////////
// BIJavaScriptWidget
////////////////////////////////////////////////////////////////////////////
  public JsInfo getJsInfo(Context cx) { return JS_INFO; }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://bajaui/rc/ux/shape/Rect.js"), BBajauiJsBuild.TYPE);
}
