/*
 * Supplies the BajaScript extension script for converters:StatusStringToDynamicEnum by acting as
 * an agent on that type and returning one cached descriptor.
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
 * BStatusStringToDynamicEnumTypeExt
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "converters:StatusStringToDynamicEnum" }
  )
)
@NiagaraSingleton
public class BStatusStringToDynamicEnumTypeExt extends BBajaScriptTypeExt
{
  // Singleton used by the framework; created before TYPE and jsInfo are assigned, which is
  // harmless because the constructor reads neither.
  public static final BStatusStringToDynamicEnumTypeExt INSTANCE = new BStatusStringToDynamicEnumTypeExt();

  // Returns the Type from Sys.loadType below.
  public Type getType() { return TYPE; }
/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/
  public static final Type TYPE = Sys.loadType(BStatusStringToDynamicEnumTypeExt.class);

  // Private, so INSTANCE remains the only instance.
  private BStatusStringToDynamicEnumTypeExt() {
  }

  // The context is not consulted; every call gets the same descriptor.
  @Override
  public JsInfo getTypeExtJs(Context cx) {
    return jsInfo;
  }

  // Made once at class load from the script ord and the converters build type.
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://converters/rc/StatusStringToDynamicEnum.js"),
    BConvertersJsBuild.TYPE);
}
