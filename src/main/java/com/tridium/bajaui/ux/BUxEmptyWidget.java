/*
 * Registers one singleton agent on two types, bajaui:ScrollBar and bajaui:LabelPane. Both are
 * therefore served by the same EmptyWidget.js module, through one JsInfo created once at class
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
          "bajaui:ScrollBar",
          "bajaui:LabelPane"
        }
      )
)
@NiagaraSingleton
public class BUxEmptyWidget
  extends BSingleton
  implements BIJavaScriptWidget
{

  public Type getType()
  {
    return TYPE;
  }

  public static final BUxEmptyWidget INSTANCE = new BUxEmptyWidget();
  public static final Type TYPE = Sys.loadType(BUxEmptyWidget.class);

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The JsInfo is the same for both registered types, because the agent has no way to tell which
    // widget it is serving.
    return JS_INFO;
  }

  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://bajaui/rc/ux/EmptyWidget.js"), BBajauiJsBuild.TYPE);

 }
