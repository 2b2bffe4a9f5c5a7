/*
 * Serves the BajaScript code for the converters:NumberToFrozenEnum type by registering as an agent
 * on that type, with getTypeExtJs always returning one JsInfo for the NumberToFrozenEnum.js
 * resource of the converters module, packaged by BConvertersJsBuild.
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

@NiagaraType(agent = @AgentOn(types = "converters:NumberToFrozenEnum"))
@NiagaraSingleton
public class BNumberToFrozenEnumTypeExt extends BBajaScriptTypeExt
{
  /**
   * Private, so callers use INSTANCE; it must not touch TYPE or jsInfo, because those static
   * fields are set after INSTANCE is built.
   */
  private BNumberToFrozenEnumTypeExt() { super(); }

  /**
   * The context is ignored, so every caller receives the identical JsInfo object.
   */
  public JsInfo getTypeExtJs(Context cx)
  {
    return jsInfo;
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BNumberToFrozenEnumTypeExt INSTANCE = new BNumberToFrozenEnumTypeExt();

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BNumberToFrozenEnumTypeExt.class);

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://converters/rc/NumberToFrozenEnum.js"), BConvertersJsBuild.TYPE);
}
