/*
 * Gives BajaScript clients the extension script for the converters:StatusEnumToDynamicEnum type,
 * registering as an agent on it and returning one cached descriptor.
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
 * BStatusEnumToDynamicEnumTypeExt
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "converters:StatusEnumToDynamicEnum" }
  )
)
@NiagaraSingleton
public class BStatusEnumToDynamicEnumTypeExt extends BBajaScriptTypeExt
{
  // Sole shared instance for the framework; created before TYPE and jsInfo are assigned, which is
  // harmless as the constructor reads neither.
  public static final BStatusEnumToDynamicEnumTypeExt INSTANCE = new BStatusEnumToDynamicEnumTypeExt();

  // Returns the Type registered through Sys.loadType.
  public Type getType() { return TYPE; }
/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/
  public static final Type TYPE = Sys.loadType(BStatusEnumToDynamicEnumTypeExt.class);

  // Private, so no other instance can be made.
  private BStatusEnumToDynamicEnumTypeExt() {
  }

  // Returns the cached descriptor whatever context is passed.
  @Override
  public JsInfo getTypeExtJs(Context cx) {
    return jsInfo;
  }

  // Joins the module ord of the client script with the converters build type, once per class load.
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://converters/rc/StatusEnumToDynamicEnum.js"),
    BConvertersJsBuild.TYPE);
}
