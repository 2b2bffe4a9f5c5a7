/*
 * Acts as an agent on converters:StatusStringToBoolean, returning a single descriptor that points
 * BajaScript clients at that type's extension script.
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

/**
 * BStatusStringToBooleanTypeExt
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "converters:StatusStringToBoolean" }
  )
)
@NiagaraSingleton
public class BStatusStringToBooleanTypeExt extends BBajaScriptTypeExt
{
  // Instance given to the framework for this agent; built before TYPE and jsInfo are assigned, and
  // no constructor code reads either.
  public static final BStatusStringToBooleanTypeExt INSTANCE = new BStatusStringToBooleanTypeExt();

  // Returns the Type registered by Sys.loadType.
  public Type getType() { return TYPE; }
/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/
  public static final Type TYPE = Sys.loadType(BStatusStringToBooleanTypeExt.class);

  // The same descriptor is returned for every context, null included.
  @Override
  public JsInfo getTypeExtJs(Context cx) {
    return jsInfo;
  }

  // Pairs the client script's module ord with BConvertersJsBuild.TYPE, evaluated once at class
  // load.
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://converters/rc/StatusStringToBoolean.js"),
    BConvertersJsBuild.TYPE);
}
