package com.tridium.bajaui.ux;

import javax.baja.bajaui.ux.BBajauiJsBuild;
import javax.baja.bajaux.BIJavaScriptWidget;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.js.JsInfo;

/**
 * UX agent for PxFrames.
 *   Isn't registered with an @AgentOn annotation: the module's registration file names its type.
 */
@NiagaraType()
@NiagaraSingleton
public class BUxPxWidget
  extends BSingleton
  implements BIJavaScriptWidget, BIFormFactorMax
{

  /**
   * BIFormFactorMax marks it max form factor.
   */
  public Type getType() { return TYPE; }

  public static final BUxPxWidget INSTANCE = new BUxPxWidget();
  /**
   * Set after INSTANCE, so TYPE is null during construction; avoid getType there.
   */
  public static final Type TYPE = Sys.loadType(BUxPxWidget.class);

  /**
   * The context is ignored; all callers share the PxWidget JsInfo.
   */
  @Override
  public JsInfo getJsInfo(Context cx)
  {
    return JS_INFO;
  }

  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://bajaui/rc/ux/PxWidget.js"), BBajauiJsBuild.TYPE);

}
