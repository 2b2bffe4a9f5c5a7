/*
 * Serves the BajaScript code for the converters:IEnumToSimple type by attaching itself as an agent
 * on that type and answering every getTypeExtJs request with one JsInfo that names the
 * IEnumToSimple.js resource of the converters module, packaged by BConvertersJsBuild.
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

@NiagaraType(agent = @AgentOn(types = "converters:IEnumToSimple"))
@NiagaraSingleton
public class BIEnumToSimpleTypeExt extends BBajaScriptTypeExt
{
  /**
   * Private, so callers reach the extension through INSTANCE; it must not read TYPE or jsInfo,
   * which are assigned after INSTANCE is built.
   */
  private BIEnumToSimpleTypeExt() { super(); }

  /**
   * Ignores the context and returns the same shared JsInfo on every call.
   */
  public JsInfo getTypeExtJs(Context cx)
  {
    return jsInfo;
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BIEnumToSimpleTypeExt INSTANCE = new BIEnumToSimpleTypeExt();

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BIEnumToSimpleTypeExt.class);

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://converters/rc/IEnumToSimple.js"), BConvertersJsBuild.TYPE);
}
