/*
 * Exposes the JavaScript editor module TabularThermistorConversionEditor.js as a singleton. Every
 * context gets the same JsInfo from getJsInfo, which ties the script to the ndio build. The marker
 * interfaces declare both compact and mini form factors plus offline use, so this editor is
 * offered in more layouts than the shunt editor.
 */
package com.tridium.ndio.fe;

import javax.baja.naming.BOrd;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorCompact;
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.BIOffline;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * BTabularThermistorConversionEditor
 *
 */
public class BTabularThermistorConversionEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorCompact, BIFormFactorMini, BIOffline
{
  /**
   * Private constructor; INSTANCE is the single shared editor.
   */
  private BTabularThermistorConversionEditor() {}
  
////////////////////////////////////////////////////////////////
// BIJavaScript
////////////////////////////////////////////////////////////////  
    
  public JsInfo getJsInfo(Context cx) { return jsInfo; }
  /**
   * The module ord and BNdioJsBuild.TYPE are fixed at class load; the Context argument never
   * changes the result.
   */
  private final static JsInfo jsInfo = 
    JsInfo.make(BOrd.make("module://ndio/rc/fe/TabularThermistorConversionEditor.js"), BNdioJsBuild.TYPE);  

////////////////////////////////////////////////////////////////
// Static Instance
////////////////////////////////////////////////////////////////

  public static final BTabularThermistorConversionEditor INSTANCE = new BTabularThermistorConversionEditor();

////////////////////////////////////////////////////////////////
// BSingleton / Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /**
   * Assigned after INSTANCE in static order; no constructor code reads it.
   */
  public static final Type TYPE = Sys.loadType(BTabularThermistorConversionEditor.class);

}
