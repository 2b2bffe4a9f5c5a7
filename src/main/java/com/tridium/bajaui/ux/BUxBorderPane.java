/*
 * Registers a singleton agent on the bajaui:BorderPane type that tells the web UI which JavaScript
 * module renders that widget. getJsInfo returns one JsInfo, fixed at class load, which names the
 * BorderPane.js module together with the bajaui build type.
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
        types = {"bajaui:BorderPane"}
    )
)
@NiagaraSingleton
public class BUxBorderPane
  extends BSingleton
  implements BIJavaScriptWidget
{

  public Type getType()
  {
    return TYPE;
  }

  public static final BUxBorderPane INSTANCE = new BUxBorderPane();
  public static final Type TYPE = Sys.loadType(BUxBorderPane.class);

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The context is ignored, so every caller gets the same shared object whatever its locale or
    // user.
    return JS_INFO;
  }

  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://bajaui/rc/ux/BorderPane.js"), BBajauiJsBuild.TYPE);


}
