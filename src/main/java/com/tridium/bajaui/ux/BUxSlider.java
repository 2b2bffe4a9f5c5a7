/*
 * Maps bajaui:Slider, through an agent registration, to the JavaScript widget the bajaux framework
 * should load for it. The final class is reached only through INSTANCE. Whatever Context is
 * passed, getJsInfo returns one JsInfo fixed at class load, combining the Slider.js ORD with the
 * BBajauiJsBuild type.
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
 * BUxSlider Slider
 */

@NiagaraType(agent = @AgentOn(types = "bajaui:Slider"))
@NiagaraSingleton
public final class BUxSlider extends BSingleton implements BIJavaScriptWidget
{
////////////////////////////////////////////////////////////////
// attribute
////////////////////////////////////////////////////////////////

  public static final BUxSlider INSTANCE = new BUxSlider();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /**
   * Set in textual order after INSTANCE during static initialization, so getType returns a usable
   * value only once initialization has passed this line.
   */
  public static final Type TYPE = Sys.loadType(BUxSlider.class);

////////////////////////////////////////////////////////////////////////////
// BIJavaScriptWidget
////////////////////////////////////////////////////////////////////////////

  public JsInfo getJsInfo(Context cx) { return JS_INFO; }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://bajaui/rc/ux/Slider.js"), BBajauiJsBuild.TYPE);
}
