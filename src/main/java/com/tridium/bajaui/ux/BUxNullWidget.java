/*
 * Registers a singleton agent on the base bajaui:Widget type. Widgets of that type are then paired
 * with the NullWidget.js module through a single JsInfo that is built at class load and returned
 * for any context.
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
 * UX agent for bajaui:Widgets
 *
 */
@NiagaraType(
    agent = @AgentOn(
        types = {
            "bajaui:Widget"
        }
    )
)
@NiagaraSingleton
public class BUxNullWidget
  extends BSingleton
  implements BIJavaScriptWidget
{

  public Type getType()
  {
    return TYPE;
  }

  public static final BUxNullWidget INSTANCE = new BUxNullWidget();
  public static final Type TYPE = Sys.loadType(BUxNullWidget.class);

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The same static JsInfo is returned no matter which context is given.
    return JS_INFO;
  }

  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://bajaui/rc/ux/NullWidget.js"), BBajauiJsBuild.TYPE);
}
