/*
 * Acts as the agent on bajaui:ResponsivePane that tells the bajaux framework which JavaScript
 * module renders that pane. The shared INSTANCE is the only object. getJsInfo ignores its Context
 * and returns the same JsInfo on every call. That JsInfo pairs the ResponsivePane.js module ORD
 * with the BBajauiJsBuild type. Every field is static final, so nothing changes after class
 * initialization.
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
 * BUxResponsivePane is the model for bajaui:ResponsivePane.
 * <p>
 * It's JavaScript widget implementation is provided by module://bajaui/rc/ux/ResponsivePane.js.
 */
@NiagaraType
  (
    agent = @AgentOn(types = "bajaui:ResponsivePane")
  )
@NiagaraSingleton
public class BUxResponsivePane
  extends BSingleton
  implements BIJavaScriptWidget
{

////////////////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////////////////

  public static final BUxResponsivePane INSTANCE = new BUxResponsivePane();

////////////////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  // Static fields initialize in declaration order, so this Type is assigned after INSTANCE is
  // constructed and before JS_INFO. getType only returns a non-null value once this line has run.
  public static final Type TYPE = Sys.loadType(BUxResponsivePane.class);

////////////////////////////////////////////////////////////////////////////
// BIJavaScriptWidget
////////////////////////////////////////////////////////////////////////////
  public JsInfo getJsInfo(Context cx) { return JS_INFO; }

////////////////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////////////////

  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://bajaui/rc/ux/ResponsivePane.js"), BBajauiJsBuild.TYPE);
}
