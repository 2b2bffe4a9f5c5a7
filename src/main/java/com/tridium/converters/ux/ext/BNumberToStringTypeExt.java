/*
 * Serves the BajaScript code for the converters:NumberToString type by registering as an agent on
 * it and returning, from every getTypeExtJs call, one JsInfo for the NumberToString.js resource in
 * the converters module, packaged by BConvertersJsBuild.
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

@NiagaraType(agent = @AgentOn(types = "converters:NumberToString"))
@NiagaraSingleton
public class BNumberToStringTypeExt extends BBajaScriptTypeExt
{
  /**
   * Private, so the class is used through INSTANCE; the constructor must not read TYPE or jsInfo,
   * since both are assigned after INSTANCE.
   */
  private BNumberToStringTypeExt() { super(); }

  /**
   * Returns the same JsInfo each time and never looks at the context.
   */
  public JsInfo getTypeExtJs(Context cx)
  {
    return jsInfo;
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BNumberToStringTypeExt INSTANCE = new BNumberToStringTypeExt();

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BNumberToStringTypeExt.class);

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://converters/rc/NumberToString.js"), BConvertersJsBuild.TYPE);
}
