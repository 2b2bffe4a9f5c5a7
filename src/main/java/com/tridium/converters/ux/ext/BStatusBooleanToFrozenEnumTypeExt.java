/*
 * Attaches a BajaScript extension to the converters:StatusBooleanToFrozenEnum type, so a
 * BajaScript client asking for that type's extension script gets one fixed descriptor.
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
 * BStatusBooleanToFrozenEnumTypeExt
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "converters:StatusBooleanToFrozenEnum" }
  )
)
@NiagaraSingleton
public class BStatusBooleanToFrozenEnumTypeExt extends BBajaScriptTypeExt
{
  // The one shared instance handed to the framework; it is built before TYPE and jsInfo are set,
  // which is harmless since the constructor reads neither.
  public static final BStatusBooleanToFrozenEnumTypeExt INSTANCE = new BStatusBooleanToFrozenEnumTypeExt();

  public Type getType() { return TYPE; }
/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/
  public static final Type TYPE = Sys.loadType(BStatusBooleanToFrozenEnumTypeExt.class);

  // Private, so INSTANCE stays the only object.
  private BStatusBooleanToFrozenEnumTypeExt() {
  }

  // The context is ignored, so every caller gets the same descriptor.
  @Override
  public JsInfo getTypeExtJs(Context cx) {
    return jsInfo;
  }

  // Built once at class load from the script's module ord and the converters build type.
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://converters/rc/StatusBooleanToFrozenEnum.js"),
    BConvertersJsBuild.TYPE);

}
