/*
 * Attaches a browser-side BajaScript extension to the nrio:NrioShunt500OhmConversion type. One
 * shared instance answers every getTypeExtJs call with the same JsInfo. That JsInfo is built once
 * when the class loads; it points at the conversion script and ties it to the nrio JavaScript
 * build.
 */
package com.tridium.nrio.baja;

import javax.baja.bajascript.BBajaScriptTypeExt;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIOffline;
import javax.baja.web.js.JsInfo;

/**
 * Registers this class as an agent on nrio:NrioShunt500OhmConversion, which is how BajaScript
 * finds the extension for values of that type.
 */
@NiagaraType(
  agent =  @AgentOn(
    types = {"nrio:NrioShunt500OhmConversion"}
  )
)
@NiagaraSingleton
public class BNrioShunt500OhmConversionTypeExt extends BBajaScriptTypeExt
  implements BIOffline
{
////////////////////////////////////////////////////////////////
// Instance
////////////////////////////////////////////////////////////////

  public static final BNrioShunt500OhmConversionTypeExt INSTANCE = new BNrioShunt500OhmConversionTypeExt();

  /**
   * @return type
   */
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BNrioShunt500OhmConversionTypeExt.class);

////////////////////////////////////////////////////////////////
// JavaScript
////////////////////////////////////////////////////////////////

  private BNrioShunt500OhmConversionTypeExt()
  {

  }

  // The context is not consulted, so every caller and locale gets the same descriptor.
  @Override
  public JsInfo getTypeExtJs(Context cx)
  {
    return jsInfo;
  }

  // Pairs the script ord with BNrioJsBuild.TYPE, so the script is resolved as part of the nrio
  // build rather than loaded on its own.
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://nrio/rc/baja/NrioShunt500OhmConversion.js"),
    BNrioJsBuild.TYPE);
}
