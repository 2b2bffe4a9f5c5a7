/*
 * Serves the BajaScript code for the converters:INumericToSimple type by acting as an agent on
 * that type, with getTypeExtJs always returning one JsInfo for the INumericToSimple.js resource in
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

@NiagaraType(agent = @AgentOn(types = "converters:INumericToSimple"))
@NiagaraSingleton
public class BINumericToSimpleTypeExt extends BBajaScriptTypeExt
{
  /**
   * Private, so code goes through INSTANCE; it must stay free of reads of TYPE or jsInfo, which
   * are still unassigned while INSTANCE is constructed.
   */
  private BINumericToSimpleTypeExt() { super(); }

  /**
   * Returns the shared JsInfo whatever context is passed, including null.
   */
  public JsInfo getTypeExtJs(Context cx)
  {
    return jsInfo;
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BINumericToSimpleTypeExt INSTANCE = new BINumericToSimpleTypeExt();

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BINumericToSimpleTypeExt.class);

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://converters/rc/INumericToSimple.js"), BConvertersJsBuild.TYPE);
}
