/*
 * Web editor singleton that exposes BacnetPriorityValueEditor.js through BIJavaScript for the mini
 * form factor. Unlike the other editors in this package, it does not implement BIOffline.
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

public final class BBacnetPriorityValueEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini
{
  private BBacnetPriorityValueEditor() {}

  public static final BBacnetPriorityValueEditor INSTANCE = new BBacnetPriorityValueEditor();
  /**
   * Declared after INSTANCE, so static initialization creates the instance before TYPE is loaded.
   */
  public static final Type TYPE = Sys.loadType(BBacnetPriorityValueEditor.class);

  public Type getType() { return TYPE; }

  public JsInfo getJsInfo(Context cx)
  {
    // Returns the static descriptor; the Context is ignored.
    return jsInfo;
  }

  private static final JsInfo jsInfo = JsInfo.make(
          BOrd.make("module://bacnet/rc/fe/BacnetPriorityValueEditor.js"),
          BBacnetJsBuild.TYPE);
}
