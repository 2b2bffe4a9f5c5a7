/*
 * Tells the bajaux framework, as an agent on bajaui:SplitPane, which JavaScript module implements
 * that pane in the browser. There is a single shared INSTANCE. getJsInfo hands every caller the
 * same JsInfo regardless of Context, built once from the SplitPane.js ORD and the BBajauiJsBuild
 * type.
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
 * BUxSplitPane is the model for bajaui:SplitPane
 * <p>
 * It's JavaScript widget implementation is provided by module://bajaui/rc/ux/SplitPane.js.
 */
@NiagaraType
  (
    agent = @AgentOn(types = "bajaui:SplitPane")
  )
@NiagaraSingleton
public class BUxSplitPane
  extends BSingleton
  implements BIJavaScriptWidget
{

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public static final BUxSplitPane INSTANCE = new BUxSplitPane();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  // getType reads this field. It is assigned after INSTANCE and before JS_INFO, matching the
  // declaration order of the static fields.
  public static final Type TYPE = Sys.loadType(BUxSplitPane.class);

////////////////////////////////////////////////////////////////////////////
// BIJavaScriptWidget
////////////////////////////////////////////////////////////////////////////

  public JsInfo getJsInfo(Context cx) { return JS_INFO; }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://bajaui/rc/ux/SplitPane.js"), BBajauiJsBuild.TYPE);
}
