/*
 * Serves the BajaScript code for the converters:INumericToNumber type by registering as an agent
 * on that type and returning, from getTypeExtJs, a single JsInfo that points at
 * INumericToNumber.js in the converters module, packaged by BConvertersJsBuild.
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

@NiagaraType(agent = @AgentOn(types = "converters:INumericToNumber"))
@NiagaraSingleton
public class BINumericToNumberTypeExt extends BBajaScriptTypeExt
{
  /**
   * Private, so the extension is used through INSTANCE; the constructor must not touch TYPE or
   * jsInfo, because both are assigned after INSTANCE.
   */
  private BINumericToNumberTypeExt() { super(); }

  /**
   * The context is not consulted; each call hands back the one JsInfo built when the class loads.
   */
  public JsInfo getTypeExtJs(Context cx)
  {
    return jsInfo;
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BINumericToNumberTypeExt INSTANCE = new BINumericToNumberTypeExt();

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BINumericToNumberTypeExt.class);

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://converters/rc/INumericToNumber.js"), BConvertersJsBuild.TYPE);
}
