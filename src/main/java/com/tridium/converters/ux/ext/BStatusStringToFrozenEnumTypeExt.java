/*
 * Links converters:StatusStringToFrozenEnum to its BajaScript extension script, acting as an agent
 * on that type and handing out one prebuilt descriptor.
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
 * BStatusStringToFrozenEnumTypeExt
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "converters:StatusStringToFrozenEnum" }
  )
)
@NiagaraSingleton
public class BStatusStringToFrozenEnumTypeExt extends BBajaScriptTypeExt
{
  // Sole instance for the framework; constructed ahead of TYPE and jsInfo, which is harmless since
  // the constructor reads neither field.
  public static final BStatusStringToFrozenEnumTypeExt INSTANCE = new BStatusStringToFrozenEnumTypeExt();

  // Returns the Type from Sys.loadType.
  public Type getType() { return TYPE; }
/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/
  public static final Type TYPE = Sys.loadType(BStatusStringToFrozenEnumTypeExt.class);

  // Private, so no second instance can exist.
  private BStatusStringToFrozenEnumTypeExt() {
  }

  // Context is ignored; each caller receives the same descriptor.
  @Override
  public JsInfo getTypeExtJs(Context cx) {
    return jsInfo;
  }

  // Evaluated once at class load from the client script's module ord and the converters build
  // type.
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://converters/rc/StatusStringToFrozenEnum.js"),
    BConvertersJsBuild.TYPE);
}
