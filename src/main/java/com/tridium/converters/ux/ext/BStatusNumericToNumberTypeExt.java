/*
 * Connects the converters:StatusNumericToNumber type to its BajaScript extension script by
 * registering as an agent on it and returning one prebuilt descriptor.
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
 * BStatusNumericToNumberTypeExt
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "converters:StatusNumericToNumber" }
  )
)
@NiagaraSingleton
public class BStatusNumericToNumberTypeExt extends BBajaScriptTypeExt
{
  // Singleton for the framework; it is created before TYPE and jsInfo are set, which the empty
  // constructor tolerates.
  public static final BStatusNumericToNumberTypeExt INSTANCE = new BStatusNumericToNumberTypeExt();

  // Returns the Type from Sys.loadType.
  public Type getType() { return TYPE; }
/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/
  public static final Type TYPE = Sys.loadType(BStatusNumericToNumberTypeExt.class);

  // Private, so no other instance exists.
  private BStatusNumericToNumberTypeExt() {
  }

  // The context has no effect; the same descriptor is returned each time.
  @Override
  public JsInfo getTypeExtJs(Context cx) {
    return jsInfo;
  }

  // Evaluated once at class load, combining the client script's module ord with
  // BConvertersJsBuild.TYPE.
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://converters/rc/StatusNumericToNumber.js"),
    BConvertersJsBuild.TYPE);
}
