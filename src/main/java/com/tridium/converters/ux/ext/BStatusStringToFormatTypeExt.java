/*
 * Registers as an agent on converters:StatusStringToFormat so BajaScript clients can fetch that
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
 * BStatusStringToFormatTypeExt
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "converters:StatusStringToFormat" }
  )
)
@NiagaraSingleton
public class BStatusStringToFormatTypeExt extends BBajaScriptTypeExt
{
  // Shared singleton for the framework; it is built before TYPE and jsInfo are set, yet the empty
  // constructor reads neither.
  public static final BStatusStringToFormatTypeExt INSTANCE = new BStatusStringToFormatTypeExt();

  // Returns the Type registered through Sys.loadType.
  public Type getType() { return TYPE; }
/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/
  public static final Type TYPE = Sys.loadType(BStatusStringToFormatTypeExt.class);

  // Private, keeping INSTANCE unique.
  private BStatusStringToFormatTypeExt() {
  }

  // Returns the stored descriptor regardless of the context passed in.
  @Override
  public JsInfo getTypeExtJs(Context cx) {
    return jsInfo;
  }

  // Combines the script's module ord with BConvertersJsBuild.TYPE once, during class
  // initialization.
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://converters/rc/StatusStringToFormat.js"),
    BConvertersJsBuild.TYPE);
}
