/*
 * Serves the BajaScript code for the converters:RelTimeToNumber type by attaching as an agent on
 * that type, with getTypeExtJs always returning one JsInfo for the RelTimeToNumber.js resource in
 * the converters module, packaged by BConvertersJsBuild.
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

@NiagaraType(agent = @AgentOn(types = "converters:RelTimeToNumber"))
@NiagaraSingleton
public class BRelTimeToNumberTypeExt extends BBajaScriptTypeExt
{
  /**
   * Private, so callers use INSTANCE; the constructor must not read TYPE or jsInfo, because both
   * are set only after INSTANCE is built.
   */
  private BRelTimeToNumberTypeExt() { super(); }

  /**
   * The context is ignored; every call returns the one JsInfo made at class load.
   */
  public JsInfo getTypeExtJs(Context cx)
  {
    return jsInfo;
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BRelTimeToNumberTypeExt INSTANCE = new BRelTimeToNumberTypeExt();

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BRelTimeToNumberTypeExt.class);

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://converters/rc/RelTimeToNumber.js"), BConvertersJsBuild.TYPE);
}
