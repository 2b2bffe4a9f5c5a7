/*
 * Supplies the browser-side script for the converters:StatusStringToNumber type. The framework
 * finds this singleton through the agent annotation and calls getTypeExtJs, which returns one
 * JsInfo built once when the class loads. That JsInfo points at StatusStringToNumber.js in the
 * converters module and ties it to the BConvertersJsBuild type.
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
  agent=@AgentOn(types={"converters:StatusStringToNumber"})
)
@NiagaraSingleton
public class BStatusStringToNumberTypeExt extends BBajaScriptTypeExt
{
  // Kept empty because INSTANCE is built before TYPE and jsInfo, while both are still null, as
  // static fields initialize in textual order.
  private BStatusStringToNumberTypeExt() {}

  // The context is ignored, so every caller gets the same shared JsInfo.
  public JsInfo getTypeExtJs(Context context)
  {
    return jsInfo;
  }

  public static final BStatusStringToNumberTypeExt INSTANCE = new BStatusStringToNumberTypeExt();

//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusStringToNumberTypeExt.class);

//////////////////////////////////////////////////////////////////
// JSInfo
//////////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo =
    JsInfo.make(BOrd.make("module://converters/rc/StatusStringToNumber.js"),
      BConvertersJsBuild.TYPE);

}
