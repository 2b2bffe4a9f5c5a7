/*
 * Exposes the JavaScript editor module Shunt500OhmConversionEditor.js as a singleton. getJsInfo
 * returns one fixed JsInfo, tied to the ndio build, for every context. The BIFormFactorMini and
 * BIOffline markers declare the mini form factor and offline use; unlike the thermistor editor it
 * does not claim the compact form factor.
 */
package com.tridium.ndio.fe;

import javax.baja.naming.BOrd;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.BIOffline;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * BShunt500OhmConversionEditor
 *
 */
public class BShunt500OhmConversionEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIOffline
{
  /**
   * Private, so INSTANCE is the only editor object.
   */
  private BShunt500OhmConversionEditor() {}
  
////////////////////////////////////////////////////////////////
// BIJavaScript
////////////////////////////////////////////////////////////////  
    
  public JsInfo getJsInfo(Context cx) { return jsInfo; }
  /**
   * Built once at class load; pairing the module with BNdioJsBuild.TYPE serves it from the ndio
   * bundle.
   */
  private final static JsInfo jsInfo = 
    JsInfo.make(BOrd.make("module://ndio/rc/fe/Shunt500OhmConversionEditor.js"), BNdioJsBuild.TYPE);

////////////////////////////////////////////////////////////////
// Static Instance
////////////////////////////////////////////////////////////////

  public static final BShunt500OhmConversionEditor INSTANCE = new BShunt500OhmConversionEditor();

////////////////////////////////////////////////////////////////
// BSingleton / Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /**
   * Initialised after INSTANCE; the empty constructor does not touch it.
   */
  public static final Type TYPE = Sys.loadType(BShunt500OhmConversionEditor.class);

}
