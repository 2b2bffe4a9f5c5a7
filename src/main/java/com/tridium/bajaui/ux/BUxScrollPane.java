/*
 * Supplies the bajaux framework with the browser-side implementation for bajaui:ScrollPane, acting
 * as an agent on that type. Only the INSTANCE singleton exists. getJsInfo disregards the Context
 * it receives and hands back one prebuilt JsInfo that couples the ScrollPane.js module ORD with
 * the BBajauiJsBuild type. Everything it holds is static final, so repeated calls yield the
 * identical object.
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
 * BUxScrollPane is the model for bajaui:ScrollPane.
 * <p>
 * It's JavaScript widget implementation is provided by module://bajaui/rc/ux/ScrollPane.js.
 */
@NiagaraType
  (
    agent = @AgentOn(types = "bajaui:ScrollPane")
  )
@NiagaraSingleton
public class BUxScrollPane
  extends BSingleton
  implements BIJavaScriptWidget
{

////////////////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////////////////

  public static final BUxScrollPane INSTANCE = new BUxScrollPane();

////////////////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  // Because static fields initialize top to bottom, this is assigned after INSTANCE is constructed
  // but before JS_INFO. getType relies on it being set.
  public static final Type TYPE = Sys.loadType(BUxScrollPane.class);

////////////////////////////////////////////////////////////////////////////
// BIJavaScriptWidget
////////////////////////////////////////////////////////////////////////////
  public JsInfo getJsInfo(Context cx) { return JS_INFO; }

////////////////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////////////////

  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://bajaui/rc/ux/ScrollPane.js"), BBajauiJsBuild.TYPE);
}
