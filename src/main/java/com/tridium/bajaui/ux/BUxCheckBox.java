/*
 * Registers a singleton agent on bajaui:CheckBox that maps the widget to its JavaScript
 * counterpart. getJsInfo returns a single JsInfo naming CheckBox.js and the bajaui build type.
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
            "bajaui:CheckBox"
        }
    )
)
@NiagaraSingleton
public class BUxCheckBox
  extends BSingleton
  implements BIJavaScriptWidget
{

  public Type getType()
  {
    return TYPE;
  }

  public static final BUxCheckBox INSTANCE = new BUxCheckBox();
  public static final Type TYPE = Sys.loadType(BUxCheckBox.class);

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The context argument is unused, so a null or any other context yields this same object.
    return JS_INFO;
  }

  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://bajaui/rc/ux/CheckBox.js"), BBajauiJsBuild.TYPE);


}
