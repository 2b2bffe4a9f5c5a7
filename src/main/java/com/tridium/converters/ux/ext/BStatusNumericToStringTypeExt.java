/*
 * Registers as an agent on converters:StatusNumericToString and gives BajaScript clients one fixed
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
 * BStatusNumericToStringTypeExt
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "converters:StatusNumericToString" }
  )
)
@NiagaraSingleton
public class BStatusNumericToStringTypeExt extends BBajaScriptTypeExt
{
  // Shared instance for the framework; made before TYPE and jsInfo are assigned, which is harmless
  // because the constructor reads neither.
  public static final BStatusNumericToStringTypeExt INSTANCE = new BStatusNumericToStringTypeExt();

  // Returns the Type loaded for this class.
  public Type getType() { return TYPE; }
/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/
  public static final Type TYPE = Sys.loadType(BStatusNumericToStringTypeExt.class);

  // Private, so INSTANCE is the only object.
  private BStatusNumericToStringTypeExt() {
  }

  // Ignores the context and hands back the cached descriptor.
  @Override
  public JsInfo getTypeExtJs(Context cx) {
    return jsInfo;
  }

  // Built once during class initialization from the script's module ord and the converters build
  // type.
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://converters/rc/StatusNumericToString.js"),
    BConvertersJsBuild.TYPE);
}
