/*
 * Acts as an agent on converters:StatusNumericToFrozenEnum so BajaScript clients can load that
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
 * BStatusNumericToFrozenEnumTypeExt
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "converters:StatusNumericToFrozenEnum" }
  )
)
@NiagaraSingleton
public class BStatusNumericToFrozenEnumTypeExt extends BBajaScriptTypeExt
{
  // Sole instance handed to the framework; it is constructed before TYPE and jsInfo are assigned,
  // yet the empty constructor reads neither.
  public static final BStatusNumericToFrozenEnumTypeExt INSTANCE = new BStatusNumericToFrozenEnumTypeExt();

  // Returns the Type registered through Sys.loadType.
  public Type getType() { return TYPE; }
/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/
  public static final Type TYPE = Sys.loadType(BStatusNumericToFrozenEnumTypeExt.class);

  // Private, keeping this class limited to INSTANCE.
  private BStatusNumericToFrozenEnumTypeExt() {
  }

  // Returns the stored descriptor without looking at the context.
  @Override
  public JsInfo getTypeExtJs(Context cx) {
    return jsInfo;
  }

  // Joins the script ord with the converters build type once, during class initialization.
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://converters/rc/StatusNumericToFrozenEnum.js"),
    BConvertersJsBuild.TYPE);
}
