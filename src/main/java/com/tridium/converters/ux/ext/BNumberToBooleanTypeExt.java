/*
 * Serves the BajaScript code for the converters:NumberToBoolean type by registering as an agent on
 * that type and returning, from getTypeExtJs, one JsInfo for the NumberToBoolean.js resource in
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

@NiagaraType(agent = @AgentOn(types = "converters:NumberToBoolean"))
@NiagaraSingleton
public class BNumberToBooleanTypeExt extends BBajaScriptTypeExt
{

  /**
   * Ignores the context and returns the JsInfo built once during class loading.
   */
  public JsInfo getTypeExtJs(Context cx)
  {
    return jsInfo;
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BNumberToBooleanTypeExt INSTANCE = new BNumberToBooleanTypeExt();

  public Type getType() { return TYPE; }

  /**
   * Assigned after INSTANCE in static initialization order, so nothing run while INSTANCE is built
   * may read TYPE or jsInfo.
   */
  public static final Type TYPE = Sys.loadType(BNumberToBooleanTypeExt.class);

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://converters/rc/NumberToBoolean.js"), BConvertersJsBuild.TYPE);
}
