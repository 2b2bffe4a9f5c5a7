/*
 * Serves the BajaScript code for the converters:NumberToDynamicEnum type by attaching as an agent
 * on that type and answering each getTypeExtJs call with one JsInfo that points at
 * NumberToDynamicEnum.js in the converters module, packaged by BConvertersJsBuild.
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

@NiagaraType(agent = @AgentOn(types = "converters:NumberToDynamicEnum"))
@NiagaraSingleton
public class BNumberToDynamicEnumTypeExt extends BBajaScriptTypeExt
{
  /**
   * Private, so the extension is used through INSTANCE; the constructor must not read TYPE or
   * jsInfo, which are assigned only after INSTANCE exists.
   */
  private BNumberToDynamicEnumTypeExt() { super(); }

  /**
   * Returns the same JsInfo on each call; the context argument is not used.
   */
  public JsInfo getTypeExtJs(Context cx)
  {
    return jsInfo;
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BNumberToDynamicEnumTypeExt INSTANCE = new BNumberToDynamicEnumTypeExt();

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BNumberToDynamicEnumTypeExt.class);

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://converters/rc/NumberToDynamicEnum.js"), BConvertersJsBuild.TYPE);
}
