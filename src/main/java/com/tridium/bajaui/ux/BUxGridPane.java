/*
 * Registers a singleton agent on bajaui:GridPane so that the web UI renders grid layouts through
 * the GridPane.js module. The JsInfo naming that module is created once and returned for every
 * request.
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
            "bajaui:GridPane"
        }
    )
)
@NiagaraSingleton
public class BUxGridPane
  extends BSingleton
  implements BIJavaScriptWidget
{

  public Type getType()
  {
    return TYPE;
  }

  public static final BUxGridPane INSTANCE = new BUxGridPane();
  public static final Type TYPE = Sys.loadType(BUxGridPane.class);

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // cx is unused, and all callers share one JsInfo instance.
    return JS_INFO;
  }

  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://bajaui/rc/ux/GridPane.js"), BBajauiJsBuild.TYPE);


}
