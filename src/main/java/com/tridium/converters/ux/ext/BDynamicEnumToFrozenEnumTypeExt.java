/*
 * Attaches a BajaScript type extension to the converters:DynamicEnumToFrozenEnum type. Its single
 * shared instance returns one fixed JsInfo for every request, naming the
 * DynamicEnumToFrozenEnum.js module.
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

@NiagaraType(
  agent = @AgentOn( types = { "converters:DynamicEnumToFrozenEnum" } )
)
@NiagaraSingleton
public class BDynamicEnumToFrozenEnumTypeExt
  extends BBajaScriptTypeExt
{

  // Built before TYPE and jsInfo are assigned during static initialization, so the empty
  // constructor must stay free of reads of those fields.
  public static final BDynamicEnumToFrozenEnumTypeExt INSTANCE = new BDynamicEnumToFrozenEnumTypeExt();

//region Type

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDynamicEnumToFrozenEnumTypeExt.class);

//endregion Type

//region Construction

  private BDynamicEnumToFrozenEnumTypeExt()  {}

//endregion Construction

//region JS

  @Override
  public JsInfo getTypeExtJs(Context cx) { return jsInfo; }

  // Built once when the class loads. Every call to getTypeExtJs returns this same object, whatever
  // Context is passed.
  private static final JsInfo jsInfo =
    JsInfo.make(BOrd.make("module://converters/rc/DynamicEnumToFrozenEnum.js"), BConvertersJsBuild.TYPE );

//endregion JS

}
