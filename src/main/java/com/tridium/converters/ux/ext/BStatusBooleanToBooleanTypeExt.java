/*
 * Serves the BajaScript code for the converters:StatusBooleanToBoolean type by acting as an agent
 * on that type, with getTypeExtJs returning on every call one JsInfo that names
 * StatusBooleanToBoolean.js in the converters module, packaged by BConvertersJsBuild.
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

@NiagaraType(agent = @AgentOn(types = "converters:StatusBooleanToBoolean"))
@NiagaraSingleton
public class BStatusBooleanToBooleanTypeExt extends BBajaScriptTypeExt
{

  /**
   * Ignores the context and returns the single JsInfo built during class loading.
   */
  public JsInfo getTypeExtJs(Context cx)
  {
    return jsInfo;
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BStatusBooleanToBooleanTypeExt INSTANCE = new BStatusBooleanToBooleanTypeExt();

  public Type getType() { return TYPE; }

  /**
   * Set after INSTANCE in static initialization order, so any code run while INSTANCE is
   * constructed would see TYPE and jsInfo still unassigned.
   */
  public static final Type TYPE = Sys.loadType(BStatusBooleanToBooleanTypeExt.class);

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://converters/rc/StatusBooleanToBoolean.js"), BConvertersJsBuild.TYPE);
}
