/*
 * Supplies the client script for the converters:StringToBoolean type. Through the agent annotation
 * this extension is attached to that type. getTypeExtJs returns a JsInfo fixed at class load,
 * which points at StringToBoolean.js in the converters module within the BConvertersJsBuild build.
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
  agent=@AgentOn(types={"converters:StringToBoolean"})
)
@NiagaraSingleton
public class BStringToBooleanTypeExt extends BBajaScriptTypeExt
{
  // Returns the static jsInfo and never reads the context, so results do not vary by user or
  // locale.
  public JsInfo getTypeExtJs(Context context)
  {
    return jsInfo;
  }

  public static final BStringToBooleanTypeExt INSTANCE = new BStringToBooleanTypeExt();

//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // Initialized after INSTANCE, so INSTANCE exists before TYPE is set.
  public static final Type TYPE = Sys.loadType(BStringToBooleanTypeExt.class);

//////////////////////////////////////////////////////////////////
// JSInfo
//////////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo =
    JsInfo.make(BOrd.make("module://converters/rc/StringToBoolean.js"),
      BConvertersJsBuild.TYPE);

}
