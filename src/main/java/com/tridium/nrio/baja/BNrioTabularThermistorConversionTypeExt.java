/*
 * Attaches a browser-side BajaScript extension to the nrio:NrioTabularThermistorConversion type.
 * One shared instance returns a single JsInfo, created at class load, for every getTypeExtJs call.
 * That JsInfo names the thermistor conversion script and the nrio JavaScript build that packages
 * it.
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
 * Registers this class as an agent on nrio:NrioTabularThermistorConversion, which is how
 * BajaScript locates the extension for that type.
 */
@NiagaraType(
  agent =  @AgentOn(
    types = {"nrio:NrioTabularThermistorConversion"}
  )
)
@NiagaraSingleton
public class BNrioTabularThermistorConversionTypeExt extends BBajaScriptTypeExt
  implements BIOffline
{
////////////////////////////////////////////////////////////////
// Instance
////////////////////////////////////////////////////////////////

  public static final BNrioTabularThermistorConversionTypeExt INSTANCE = new BNrioTabularThermistorConversionTypeExt();

  /**
   * @return type
   */
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BNrioTabularThermistorConversionTypeExt.class);

////////////////////////////////////////////////////////////////
// JavaScript
////////////////////////////////////////////////////////////////

  private BNrioTabularThermistorConversionTypeExt()
  {

  }

  // The context argument is ignored, and the same descriptor is returned each time.
  @Override
  public JsInfo getTypeExtJs(Context cx)
  {
    return jsInfo;
  }

  // Binding the script to BNrioJsBuild.TYPE means it is resolved from the nrio build and its
  // driver dependency.
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://nrio/rc/baja/NrioTabularThermistorConversion.js"),
    BNrioJsBuild.TYPE);
}
