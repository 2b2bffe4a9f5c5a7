/*
 * Attaches the BajaScript type extension for ndio:TabularThermistorConversion as a singleton
 * agent, pointing at TabularThermistorConversion.js in the ndio build. getTypeExtJs returns that
 * single fixed JsInfo whatever context it is called with, and BIOffline marks the extension as
 * usable offline.
 */
package com.tridium.ndio.baja;

import com.tridium.ndio.fe.BNdioJsBuild;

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
 * BTabularThermistorConversionTypeExt
 *
 */
@NiagaraType(
  agent = @AgentOn(
    types = "ndio:TabularThermistorConversion"
  )
)
@NiagaraSingleton
public class BTabularThermistorConversionTypeExt
  extends BBajaScriptTypeExt
  implements BIOffline
{
  /**
   * Private constructor; the single object is INSTANCE, as required by NiagaraSingleton.
   */
  private BTabularThermistorConversionTypeExt() {}

////////////////////////////////////////////////////////////////
// BBajaScriptTypeExt
////////////////////////////////////////////////////////////////
  
  @Override
  public JsInfo getTypeExtJs(Context cx) 
  {
    // Context is unused, so callers in any context share one JsInfo.
    return jsInfo;
  }
  /**
   * Naming BNdioJsBuild.TYPE links the module to the ndio bundle and forces that build class to
   * initialise before this field is set.
   */
  private final static JsInfo jsInfo =
    JsInfo.make(BOrd.make("module://ndio/rc/baja/TabularThermistorConversion.js"), BNdioJsBuild.TYPE);

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BTabularThermistorConversionTypeExt INSTANCE = new BTabularThermistorConversionTypeExt();

//////////////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /**
   * Set after INSTANCE in static order, so the instance exists before its Type does; nothing in
   * the constructor depends on it.
   */
  public static final Type TYPE = Sys.loadType(BTabularThermistorConversionTypeExt.class);

}
