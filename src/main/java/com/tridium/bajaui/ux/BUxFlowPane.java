/*
 * Registers a singleton agent on bajaui:FlowPane that tells the web UI to render the pane with
 * FlowPane.js. getJsInfo returns a JsInfo built once, paired with the bajaui build type.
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
            "bajaui:FlowPane"
        }
    )
)
@NiagaraSingleton
public class BUxFlowPane
  extends BSingleton
  implements BIJavaScriptWidget
{

  public Type getType()
  {
    return TYPE;
  }

  public static final BUxFlowPane INSTANCE = new BUxFlowPane();
  public static final Type TYPE = Sys.loadType(BUxFlowPane.class);

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // Returns the static JsInfo without consulting the context, so the answer is constant.
    return JS_INFO;
  }

  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://bajaui/rc/ux/FlowPane.js"), BBajauiJsBuild.TYPE);


}
