/*
 * Acts as an agent on converters:StatusEnumToBoolean and supplies BajaScript clients with a single
 * descriptor for that type's extension script.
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
 * BStatusEnumToBooleanTypeExt
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "converters:StatusEnumToBoolean" }
  )
)
@NiagaraSingleton
public class BStatusEnumToBooleanTypeExt extends BBajaScriptTypeExt
{
  // Instance given to the framework as this agent; it is built before TYPE and jsInfo, and no
  // constructor code reads them.
  public static final BStatusEnumToBooleanTypeExt INSTANCE = new BStatusEnumToBooleanTypeExt();

  // Yields the Type loaded by Sys.loadType for this class.
  public Type getType() { return TYPE; }
/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/
  public static final Type TYPE = Sys.loadType(BStatusEnumToBooleanTypeExt.class);

  // The Context argument plays no part; each call returns the same descriptor.
  @Override
  public JsInfo getTypeExtJs(Context cx) {
    return jsInfo;
  }

  // Made once at class load from the script's module ord and the converters build type.
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://converters/rc/StatusEnumToBoolean.js"),
    BConvertersJsBuild.TYPE);
}
