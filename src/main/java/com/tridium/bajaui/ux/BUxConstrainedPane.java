/*
 * Registers a singleton agent on bajaui:ConstrainedPane so that the web UI renders that pane with
 * the ConstrainedPane.js module. The module reference lives in one static JsInfo created when the
 * class initializes.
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
        types = {
            "bajaui:ConstrainedPane"
        }
    )
)
@NiagaraSingleton
public class BUxConstrainedPane
  extends BSingleton
  implements BIJavaScriptWidget
{

  public Type getType()
  {
    return TYPE;
  }

  public static final BUxConstrainedPane INSTANCE = new BUxConstrainedPane();
  public static final Type TYPE = Sys.loadType(BUxConstrainedPane.class);

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // Every call returns the identical JsInfo and does not inspect cx, so no per-user or
    // per-locale variant is possible here.
    return JS_INFO;
  }

  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://bajaui/rc/ux/ConstrainedPane.js"), BBajauiJsBuild.TYPE);


}
