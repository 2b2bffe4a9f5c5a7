/*
 * Registers as an agent on converters:StatusBooleanToString and gives BajaScript clients one fixed
 * descriptor pointing at that type's extension script.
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
 * BStatusBooleanToStringTypeExt
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "converters:StatusBooleanToString" }
  )
)
@NiagaraSingleton
public class BStatusBooleanToStringTypeExt extends BBajaScriptTypeExt
{
  // Shared singleton; it exists before TYPE and jsInfo are assigned, which the empty constructor
  // tolerates because it reads neither.
  public static final BStatusBooleanToStringTypeExt INSTANCE = new BStatusBooleanToStringTypeExt();

  public Type getType() { return TYPE; }
/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/
  public static final Type TYPE = Sys.loadType(BStatusBooleanToStringTypeExt.class);

  // Private constructor keeps INSTANCE the only instance.
  private BStatusBooleanToStringTypeExt() {
  }

  // No lookup or context check happens; the cached descriptor is returned as is.
  @Override
  public JsInfo getTypeExtJs(Context cx) {
    return jsInfo;
  }

  // Holds the script's module ord together with BConvertersJsBuild.TYPE, evaluated once during
  // class initialization.
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://converters/rc/StatusBooleanToString.js"),
    BConvertersJsBuild.TYPE);
}
