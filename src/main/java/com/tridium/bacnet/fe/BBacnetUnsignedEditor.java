/*
 * Points the BACnet unsigned field editor at its JavaScript module. The one shared instance
 * returns the same JsInfo from getJsInfo for every context.
 */
package com.tridium.bacnet.fe;

import javax.baja.naming.BOrd;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * BACnet Unsigned Field Editor
 *
 */
public final class BBacnetUnsignedEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini
{
  /**
   * Private, so outside code uses INSTANCE instead of constructing its own.
   */
  private BBacnetUnsignedEditor() { }
  
  public Type getType() { return BBacnetUnsignedEditor.TYPE; }

  public JsInfo getJsInfo(Context cx) { return jsInfo; }

  
  public final static BBacnetUnsignedEditor INSTANCE = new BBacnetUnsignedEditor();
  
  public final static Type TYPE = Sys.loadType(BBacnetUnsignedEditor.class);
  /**
   * Resolved once during class load, after INSTANCE and TYPE.
   */
  private static final JsInfo jsInfo =
          JsInfo.make(BOrd.make("module://bacnet/rc/fe/BacnetUnsignedEditor.js"), BBacnetJsBuild.TYPE);

}
