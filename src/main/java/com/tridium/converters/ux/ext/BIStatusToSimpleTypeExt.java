/*
 * Serves the BajaScript code for the converters:IStatusToSimple type by registering as an agent on
 * it and answering getTypeExtJs with one fixed JsInfo that names IStatusToSimple.js in the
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

@NiagaraType(agent = @AgentOn(types = "converters:IStatusToSimple"))
@NiagaraSingleton
public class BIStatusToSimpleTypeExt extends BBajaScriptTypeExt
{
  /**
   * Private, so the class is reached through INSTANCE; it must not read TYPE or jsInfo, since
   * static fields are assigned in textual order after INSTANCE.
   */
  private BIStatusToSimpleTypeExt() { super(); }

  /**
   * The context plays no part; every caller gets the same JsInfo object.
   */
  public JsInfo getTypeExtJs(Context cx)
  {
    return jsInfo;
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BIStatusToSimpleTypeExt INSTANCE = new BIStatusToSimpleTypeExt();

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BIStatusToSimpleTypeExt.class);

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://converters/rc/IStatusToSimple.js"), BConvertersJsBuild.TYPE);
}
