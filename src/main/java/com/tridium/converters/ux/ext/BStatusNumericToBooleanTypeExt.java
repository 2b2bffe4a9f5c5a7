/*
 * Registers as an agent on converters:StatusNumericToBoolean and returns a single descriptor
 * naming that type's BajaScript extension script.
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
 * BStatusNumericToBooleanTypeExt
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "converters:StatusNumericToBoolean" }
  )
)
@NiagaraSingleton
public class BStatusNumericToBooleanTypeExt extends BBajaScriptTypeExt
{
  // Instance the framework uses for this agent; it is created before TYPE and jsInfo are assigned,
  // and no constructor code reads them.
  public static final BStatusNumericToBooleanTypeExt INSTANCE = new BStatusNumericToBooleanTypeExt();

  // Returns the Type registered by Sys.loadType.
  public Type getType() { return TYPE; }
/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/
  public static final Type TYPE = Sys.loadType(BStatusNumericToBooleanTypeExt.class);

  // Each call returns the same descriptor, whatever the context, including null.
  @Override
  public JsInfo getTypeExtJs(Context cx) {
    return jsInfo;
  }

  // Pairs the client script's module ord with the converters build type, evaluated once during
  // class initialization.
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://converters/rc/StatusNumericToBoolean.js"),
    BConvertersJsBuild.TYPE);
}
