/*
 * Registers as an agent on converters:StatusEnumToFrozenEnum so a BajaScript client can fetch that
 * type's extension script through one fixed descriptor.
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
 * BStatusEnumToFrozenEnumTypeExt
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "converters:StatusEnumToFrozenEnum" }
  )
)
@NiagaraSingleton
public class BStatusEnumToFrozenEnumTypeExt extends BBajaScriptTypeExt
{
  // Singleton handed to the framework; it is constructed before TYPE and jsInfo are assigned, yet
  // the empty constructor reads neither.
  public static final BStatusEnumToFrozenEnumTypeExt INSTANCE = new BStatusEnumToFrozenEnumTypeExt();

  // Returns the Type registered by Sys.loadType.
  public Type getType() { return TYPE; }
/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/
  public static final Type TYPE = Sys.loadType(BStatusEnumToFrozenEnumTypeExt.class);

  // Private, keeping INSTANCE unique.
  private BStatusEnumToFrozenEnumTypeExt() {
  }

  // Context is unused; the same descriptor comes back every time.
  @Override
  public JsInfo getTypeExtJs(Context cx) {
    return jsInfo;
  }

  // Evaluated once during class initialization from the script ord and BConvertersJsBuild.TYPE.
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://converters/rc/StatusEnumToFrozenEnum.js"),
    BConvertersJsBuild.TYPE);
}
