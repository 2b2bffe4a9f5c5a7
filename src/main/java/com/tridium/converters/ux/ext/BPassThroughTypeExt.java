/*
 * Serves the BajaScript code for the converters:PassThrough type by registering as an agent on
 * that type and answering each getTypeExtJs call with one JsInfo that names PassThrough.js in the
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

@NiagaraType(agent = @AgentOn(types = "converters:PassThrough"))
@NiagaraSingleton
public class BPassThroughTypeExt extends BBajaScriptTypeExt
{
  /**
   * Private, so the extension is reached through INSTANCE; it must not read TYPE or jsInfo, which
   * are assigned after INSTANCE.
   */
  private BPassThroughTypeExt() { super(); }

  /**
   * Returns the shared JsInfo on every call, whatever context is given.
   */
  public JsInfo getTypeExtJs(Context cx)
  {
    return jsInfo;
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BPassThroughTypeExt INSTANCE = new BPassThroughTypeExt();

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BPassThroughTypeExt.class);

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://converters/rc/PassThrough.js"), BConvertersJsBuild.TYPE);
}
