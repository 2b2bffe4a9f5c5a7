/*
 * Acts as one agent for two types, workbench:WebWidget and uxBuilder:WebWidgetWrapper, so both are
 * rendered by the same JavaScript module. getJsInfo ignores the Context and returns a single
 * JsInfo pairing the WebWidget.js ORD with the BBajauiJsBuild type. Any type added to the agent
 * list would share that module too. The singleton INSTANCE is the only object used.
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
 * BUxWebWidget is the model for workbench:WebWidget and uxBuilder:WebWidgetWrapper.
 */

@NiagaraType
  (
    agent = @AgentOn(types = { "workbench:WebWidget", "uxBuilder:WebWidgetWrapper" })
  )
@NiagaraSingleton
public class BUxWebWidget
  extends BSingleton
  implements BIJavaScriptWidget
{
////////////////////////////////////////////////////////////////
// attributes
////////////////////////////////////////////////////////////////

  public static final BUxWebWidget INSTANCE = new BUxWebWidget();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  // Set during static initialization after INSTANCE and before JS_INFO. getType returns it for
  // every call made after that point.
  public static final Type TYPE = Sys.loadType(BUxWebWidget.class);

////////////////////////////////////////////////////////////////////////////
// BIJavaScriptWidget
////////////////////////////////////////////////////////////////////////////

  public JsInfo getJsInfo(Context cx) { return JS_INFO; }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://bajaui/rc/ux/WebWidget.js"), BBajauiJsBuild.TYPE);
}
