/*
 * Serves the BajaScript extension script for the converters:StatusBooleanToNumber type, acting as
 * an agent on that type and returning one prebuilt descriptor.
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
 * BStatusBooleanToNumberTypeExt
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "converters:StatusBooleanToNumber" }
  )
)
@NiagaraSingleton
public class BStatusBooleanToNumberTypeExt extends BBajaScriptTypeExt
{
  // Singleton the framework uses for this agent; it is created ahead of TYPE and jsInfo, but the
  // empty constructor reads neither field.
  public static final BStatusBooleanToNumberTypeExt INSTANCE = new BStatusBooleanToNumberTypeExt();

  // Returns the Type registered by Sys.loadType below.
  public Type getType() { return TYPE; }
/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/
  public static final Type TYPE = Sys.loadType(BStatusBooleanToNumberTypeExt.class);

  private BStatusBooleanToNumberTypeExt() {
  }

  // Returns the same descriptor for any context, including null.
  @Override
  public JsInfo getTypeExtJs(Context cx) {
    return jsInfo;
  }

  // Pairs the module ord of the client script with the converters build that packages it.
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://converters/rc/StatusBooleanToNumber.js"),
    BConvertersJsBuild.TYPE);
}
