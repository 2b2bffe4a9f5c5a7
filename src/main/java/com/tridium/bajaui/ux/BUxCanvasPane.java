/*
 * Registers a singleton agent on bajaui:CanvasPane so that the web UI renders that pane with the
 * CanvasPane.js module. The agent's only behaviour is handing out a JsInfo built once at class
 * load.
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
            "bajaui:CanvasPane"
        }
    )
)
@NiagaraSingleton
public class BUxCanvasPane
  extends BSingleton
  implements BIJavaScriptWidget
{

  public Type getType()
  {
    return TYPE;
  }

  public static final BUxCanvasPane INSTANCE = new BUxCanvasPane();
  public static final Type TYPE = Sys.loadType(BUxCanvasPane.class);

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    return JS_INFO;
  }

  // Pairs the CanvasPane.js module ord with the bajaui JavaScript build type. It is made once and
  // shared by every call to getJsInfo, whatever context is passed.
  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://bajaui/rc/ux/CanvasPane.js"), BBajauiJsBuild.TYPE);


}
