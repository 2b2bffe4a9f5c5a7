/*
 * Registers a singleton agent on bajaui:HyperlinkLabel so that the web UI renders that label with
 * the HyperlinkLabel.js module. getJsInfo returns one JsInfo, built at class load, that pairs the
 * module ord with the bajaui build type.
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
 * UX agent for HyperlinkLabels
 *
 */
@NiagaraType(
    agent = @AgentOn(
        types = {
            "bajaui:HyperlinkLabel"
        }
    )
)
@NiagaraSingleton
public class BUxHyperlinkLabel
  extends BSingleton
  implements BIJavaScriptWidget
{

  public Type getType()
  {
    return TYPE;
  }

  public static final BUxHyperlinkLabel INSTANCE = new BUxHyperlinkLabel();
  public static final Type TYPE = Sys.loadType(BUxHyperlinkLabel.class);

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // No per-context choice is made, so every call returns the same static JsInfo.
    return JS_INFO;
  }


  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://bajaui/rc/ux/HyperlinkLabel.js"), BBajauiJsBuild.TYPE);


}
