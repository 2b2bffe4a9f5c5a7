/*
 * Attaches the client script to the converters:TimeToString type. This singleton is found through
 * the agent annotation. getTypeExtJs hands back one JsInfo, built at class load, which refers to
 * TimeToString.js in the converters module and the BConvertersJsBuild build that packages it.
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

@NiagaraType
(
  agent=@AgentOn(types={"converters:TimeToString"})
)
@NiagaraSingleton
public class BTimeToStringTypeExt extends BBajaScriptTypeExt
{
  // Must not touch TYPE or jsInfo, which are still null when INSTANCE is created.
  private BTimeToStringTypeExt() {}

  // No per-context choice is made; the static jsInfo is returned.
  public JsInfo getTypeExtJs(Context context)
  {
    return jsInfo;
  }

  public static final BTimeToStringTypeExt INSTANCE = new BTimeToStringTypeExt();

//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTimeToStringTypeExt.class);

//////////////////////////////////////////////////////////////////
// JSInfo
//////////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo =
    JsInfo.make(BOrd.make("module://converters/rc/TimeToString.js"),
      BConvertersJsBuild.TYPE);

}
