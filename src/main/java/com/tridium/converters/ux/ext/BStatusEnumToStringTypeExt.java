/*
 * Acts as an agent on converters:StatusEnumToString, giving BajaScript clients one fixed
 * descriptor for the extension script of that type.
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
 * BStatusEnumToStringTypeExt
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "converters:StatusEnumToString" }
  )
)
@NiagaraSingleton
public class BStatusEnumToStringTypeExt extends BBajaScriptTypeExt
{
  // Singleton used by the framework; built ahead of TYPE and jsInfo, which is harmless because the
  // constructor reads neither field.
  public static final BStatusEnumToStringTypeExt INSTANCE = new BStatusEnumToStringTypeExt();

  // Returns the Type loaded for this class.
  public Type getType() { return TYPE; }
/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/
  public static final Type TYPE = Sys.loadType(BStatusEnumToStringTypeExt.class);

  // Private, so a second instance cannot be made.
  private BStatusEnumToStringTypeExt() {
  }

  // The context is ignored and the stored descriptor is returned unchanged.
  @Override
  public JsInfo getTypeExtJs(Context cx) {
    return jsInfo;
  }

  // Built once at class load from the script ord plus BConvertersJsBuild.TYPE.
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://converters/rc/StatusEnumToString.js"),
    BConvertersJsBuild.TYPE);
}
