/*
 * Registers a singleton agent on bajaui:EdgePane that supplies the JavaScript module for that
 * pane. getJsInfo returns a single JsInfo, set at class load, naming EdgePane.js and the bajaui
 * build type.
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
            "bajaui:EdgePane"
        }
    )
)
@NiagaraSingleton
public class BUxEdgePane
  extends BSingleton
  implements BIJavaScriptWidget
{

  public Type getType()
  {
    return TYPE;
  }

  public static final BUxEdgePane INSTANCE = new BUxEdgePane();
  public static final Type TYPE = Sys.loadType(BUxEdgePane.class);

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // cx is ignored, and the same static JsInfo comes back on every call.
    return JS_INFO;
  }

  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://bajaui/rc/ux/EdgePane.js"), BBajauiJsBuild.TYPE);


}
