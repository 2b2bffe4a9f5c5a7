/*
 * Serves the BajaScript code for the converters:NumericToSimpleMap type by attaching as an agent
 * on that type, with getTypeExtJs always returning one JsInfo that points at NumericToSimpleMap.js
 * in the converters module, packaged by BConvertersJsBuild.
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

@NiagaraType(agent = @AgentOn(types = "converters:NumericToSimpleMap"))
@NiagaraSingleton
public class BNumericToSimpleMapTypeExt extends BBajaScriptTypeExt
{
  /**
   * Private, so the extension is used through INSTANCE; it must not read TYPE or jsInfo, because
   * static fields are assigned in textual order after INSTANCE.
   */
  private BNumericToSimpleMapTypeExt() { super(); }

  /**
   * The context is unused; all callers share the one JsInfo built at class load.
   */
  public JsInfo getTypeExtJs(Context cx)
  {
    return jsInfo;
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BNumericToSimpleMapTypeExt INSTANCE = new BNumericToSimpleMapTypeExt();

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BNumericToSimpleMapTypeExt.class);

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://converters/rc/NumericToSimpleMap.js"), BConvertersJsBuild.TYPE);
}
