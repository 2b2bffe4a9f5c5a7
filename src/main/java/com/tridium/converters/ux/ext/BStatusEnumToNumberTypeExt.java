/*
 * Links the converters:StatusEnumToNumber type to its BajaScript extension script by acting as an
 * agent on it and returning one prebuilt descriptor.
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
 * BStatusEnumToNumberTypeExt
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "converters:StatusEnumToNumber" }
  )
)
@NiagaraSingleton
public class BStatusEnumToNumberTypeExt extends BBajaScriptTypeExt
{
  // Shared instance for the framework; made before TYPE and jsInfo are set, which the empty
  // constructor tolerates because it reads neither.
  public static final BStatusEnumToNumberTypeExt INSTANCE = new BStatusEnumToNumberTypeExt();

  // Returns the Type from Sys.loadType.
  public Type getType() { return TYPE; }
/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/
  public static final Type TYPE = Sys.loadType(BStatusEnumToNumberTypeExt.class);

  // Private, so INSTANCE is the only object.
  private BStatusEnumToNumberTypeExt() {
  }

  // Always returns the same descriptor; the context is not consulted.
  @Override
  public JsInfo getTypeExtJs(Context cx) {
    return jsInfo;
  }

  // Combines the script's module ord with the converters build type, once at class load.
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://converters/rc/StatusEnumToNumber.js"),
    BConvertersJsBuild.TYPE);
}
