/*
 * Supplies the BajaScript extension script for converters:StatusNumericToDynamicEnum, acting as an
 * agent on that type and returning one cached descriptor.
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
 * BStatusNumericToDynamicEnumTypeExt
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "converters:StatusNumericToDynamicEnum" }
  )
)
@NiagaraSingleton
public class BStatusNumericToDynamicEnumTypeExt extends BBajaScriptTypeExt
{
  // Shared singleton for the framework; built before TYPE and jsInfo are assigned, which is
  // harmless because the constructor reads neither.
  public static final BStatusNumericToDynamicEnumTypeExt INSTANCE = new BStatusNumericToDynamicEnumTypeExt();

  // Returns the Type from Sys.loadType below.
  public Type getType() { return TYPE; }
/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/
  public static final Type TYPE = Sys.loadType(BStatusNumericToDynamicEnumTypeExt.class);

  // Private, so INSTANCE stays the only instance.
  private BStatusNumericToDynamicEnumTypeExt() {
  }

  // The Context argument is unused; every caller receives the same descriptor.
  @Override
  public JsInfo getTypeExtJs(Context cx) {
    return jsInfo;
  }

  // Made once at class load from the script's module ord and BConvertersJsBuild.TYPE.
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://converters/rc/StatusNumericToDynamicEnum.js"),
    BConvertersJsBuild.TYPE);
}
