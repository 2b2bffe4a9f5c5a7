/*
 * Acts as the agent on bajaui:ToggleButton that lets the bajaux framework locate its browser
 * implementation. Only INSTANCE is created. getJsInfo returns the same JsInfo for any Context,
 * assembled once from the ToggleButton.js ORD together with the BBajauiJsBuild type.
 */
package com.tridium.bajaui.ux;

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
 * BUxToggleButton ToggleButton
 */
@NiagaraType
  (
    agent = @AgentOn(types = "bajaui:ToggleButton")
  )
@NiagaraSingleton
public class BUxToggleButton
  extends BSingleton
  implements BIJavaScriptWidget
{

////////////////////////////////////////////////////////////////
// attributes
////////////////////////////////////////////////////////////////

  public static final BUxToggleButton INSTANCE = new BUxToggleButton();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  // Static initializers run in declaration order, so this Type exists after INSTANCE and before
  // JS_INFO. getType simply returns it and reads null if called earlier.
  public static final Type TYPE = Sys.loadType(BUxToggleButton.class);

////////////////////////////////////////////////////////////////////////////
// BIJavaScriptWidget
////////////////////////////////////////////////////////////////////////////

  public JsInfo getJsInfo(Context cx) { return JS_INFO; }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://bajaui/rc/ux/ToggleButton.js"), BBajauiJsBuild.TYPE);
}
