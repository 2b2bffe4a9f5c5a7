/*
 * Registers one singleton agent on both bajaui:AbstractButton and bajaui:Button. Either widget
 * type is therefore rendered in the web UI by the Button.js module, which the returned JsInfo
 * names.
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
            "bajaui:AbstractButton",
            "bajaui:Button"
        }
    )
)
@NiagaraSingleton
public class BUxButton
  extends BSingleton
  implements BIJavaScriptWidget
{

  public Type getType()
  {
    return TYPE;
  }

  public static final BUxButton INSTANCE = new BUxButton();
  public static final Type TYPE = Sys.loadType(BUxButton.class);

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // Returns the shared static JsInfo, and cx plays no part, so the result never varies from one
    // request to the next.
    return JS_INFO;
  }

  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://bajaui/rc/ux/Button.js"), BBajauiJsBuild.TYPE);


}
