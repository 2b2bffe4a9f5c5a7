/*
 * Registers as an agent on bajaui:Separator so the bajaux framework can find the JavaScript that
 * draws a separator. Callers reach it through INSTANCE. getJsInfo answers every Context with the
 * same cached JsInfo, built once from the Separator.js ORD and the BBajauiJsBuild type. No
 * instance state exists, so the result never varies between calls.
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
 * BUxSeparator is the model for bajaui:Separator.
 * <p>
 * It's JavaScript widget implementation is provided by module://bajaui/rc/ux/Separator.js.
 */
@NiagaraType
  (
    agent = @AgentOn(types = "bajaui:Separator")
  )
@NiagaraSingleton
public class BUxSeparator
  extends BSingleton
  implements BIJavaScriptWidget
{

////////////////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////////////////

  public static final BUxSeparator INSTANCE = new BUxSeparator();

////////////////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  // The Type comes from Sys.loadType on this class. Since it is initialized after INSTANCE,
  // getType would see null only while INSTANCE itself is being built.
  public static final Type TYPE = Sys.loadType(BUxSeparator.class);

////////////////////////////////////////////////////////////////////////////
// BIJavaScriptWidget
////////////////////////////////////////////////////////////////////////////
  public JsInfo getJsInfo(Context cx) { return JS_INFO; }

////////////////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////////////////

  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://bajaui/rc/ux/Separator.js"), BBajauiJsBuild.TYPE);
}
