/*
 * Supplies a singleton JavaScript editor whose client code is TabularConversionEditor.js, declared
 * usable offline and in the compact and mini form factors. getJsInfo hands back one static JsInfo
 * that ties that module to the kitIo build.
 */
package com.tridium.kitIo.fe;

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
* JavaScript editor singleton backed by TabularConversionEditor.js,
* available offline and in the compact and mini form factors.
*/
public final class BTabularConversionEditor
  extends BSingleton
    implements BIJavaScript, BIFormFactorCompact, BIFormFactorMini, BIOffline

{
  
  /**
   * Private, so INSTANCE is the sole editor object.
   */
  private BTabularConversionEditor()
  {
  }

/*---javax.baja.sys.Type---*/
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTabularConversionEditor.class);

  /**
   * Ignores the context, so every caller gets the same JsInfo.
   */
  public JsInfo getJsInfo(Context cx) { return jsInfo; }
  private static final JsInfo jsInfo = JsInfo.make(
   BOrd.make("module://kitIo/rc/fe/TabularConversionEditor.js"), BKitIoJsBuild.TYPE);



  public static final BTabularConversionEditor INSTANCE = new BTabularConversionEditor();

}
