/*
 * Registers a singleton agent on bajaui:ExpandablePane so that the web UI builds that pane from
 * the ExpandablePane.js module. The module reference is held in one static JsInfo that getJsInfo
 * returns unchanged.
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
 * UX agent for Widgets
 *
 */
@NiagaraType(
    agent = @AgentOn(
        types = {"bajaui:ExpandablePane"}
    )
)
@NiagaraSingleton
public class BUxExpandablePane
  extends BSingleton
  implements BIJavaScriptWidget
{

  public Type getType()
  {
    return TYPE;
  }

  public static final BUxExpandablePane INSTANCE = new BUxExpandablePane();
  public static final Type TYPE = Sys.loadType(BUxExpandablePane.class);

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // Any context, including null, gives the same shared JsInfo, because cx is never read.
    return JS_INFO;
  }

  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://bajaui/rc/ux/ExpandablePane.js"), BBajauiJsBuild.TYPE);


}
