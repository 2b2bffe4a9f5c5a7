/*
 * Serves the BajaScript code for the converters:RelTimeToString type by registering as an agent on
 * it and answering getTypeExtJs with one fixed JsInfo that points at RelTimeToString.js in the
 * converters module, packaged by BConvertersJsBuild.
 */
package com.tridium.converters.ux.ext;

import javax.baja.bajascript.BBajaScriptTypeExt;
import javax.baja.converters.ux.BConvertersJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.JsInfo;

@NiagaraType(agent = @AgentOn(types = "converters:RelTimeToString"))
@NiagaraSingleton
public class BRelTimeToStringTypeExt extends BBajaScriptTypeExt
{
  /**
   * Private, so the class is reached through INSTANCE; it must not read TYPE or jsInfo, which are
   * assigned in textual order after INSTANCE.
   */
  private BRelTimeToStringTypeExt() { super(); }

  /**
   * Hands back the same JsInfo each time, without using the context.
   */
  public JsInfo getTypeExtJs(Context cx)
  {
    return jsInfo;
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BRelTimeToStringTypeExt INSTANCE = new BRelTimeToStringTypeExt();

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BRelTimeToStringTypeExt.class);

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://converters/rc/RelTimeToString.js"), BConvertersJsBuild.TYPE);
}
