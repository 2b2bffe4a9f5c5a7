/*
 * Exposes a singleton whose client-side behaviour lives in a JavaScript module; the Java side only
 * reports its type and a JsInfo naming that module.
 */
package com.tridium.kitControl.fe;

import com.tridium.kitControl.BKitControlJsBuild;

import javax.baja.naming.BOrd;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.BIOffline;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

public class BPropagateFlagsEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIOffline {

  /**
   * Singleton instance.
   */
  public static final BPropagateFlagsEditor INSTANCE = new BPropagateFlagsEditor();

  public Type getType() { return TYPE; }
  /**
   * Loaded once through Sys.loadType, and getType returns this shared value for every call.
   */
  public static final Type TYPE = Sys.loadType(BPropagateFlagsEditor.class);

  public JsInfo getJsInfo(Context cx) { return JS_INFO; }

  /**
   * Built once and returned for any Context; pairs the module ord with BKitControlJsBuild.TYPE,
   * the build the module belongs to.
   */
  private static final JsInfo JS_INFO =
    JsInfo.make(BOrd.make("module://kitControl/rc/fe/PropagateFlagsEditor.js"),
      BKitControlJsBuild.TYPE);
}
