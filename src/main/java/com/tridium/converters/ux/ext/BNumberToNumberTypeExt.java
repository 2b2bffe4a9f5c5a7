/*
 * Serves the BajaScript code for the converters:NumberToNumber type by acting as an agent on that
 * type and answering getTypeExtJs with one fixed JsInfo that names NumberToNumber.js in the
 * converters module, packaged by BConvertersJsBuild.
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

@NiagaraType(agent = @AgentOn(types = "converters:NumberToNumber"))
@NiagaraSingleton
public class BNumberToNumberTypeExt extends BBajaScriptTypeExt
{
  /**
   * Private, so the extension is reached through INSTANCE; it must not read TYPE or jsInfo, which
   * remain unassigned while INSTANCE is constructed.
   */
  private BNumberToNumberTypeExt() { super(); }

  /**
   * Hands back the one shared JsInfo, whatever context is given.
   */
  public JsInfo getTypeExtJs(Context cx)
  {
    return jsInfo;
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BNumberToNumberTypeExt INSTANCE = new BNumberToNumberTypeExt();

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BNumberToNumberTypeExt.class);

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://converters/rc/NumberToNumber.js"), BConvertersJsBuild.TYPE);
}
