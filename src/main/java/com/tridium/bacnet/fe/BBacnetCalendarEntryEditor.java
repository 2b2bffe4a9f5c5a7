/*
 * Web editor singleton that exposes BacnetCalendarEntryEditor.js through BIJavaScript and is
 * offered in the mini and compact form factors. getJsInfo ignores the Context and returns one
 * static descriptor paired with the BBacnetJsBuild bundle.
 */
package com.tridium.bacnet.fe;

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

public class BBacnetCalendarEntryEditor
  extends BSingleton
  implements BIJavaScript, BIOffline, BIFormFactorMini, BIFormFactorCompact
{
  /**
   * Shared instance, created when the class initializes.
   */
  public static final BBacnetCalendarEntryEditor INSTANCE = new BBacnetCalendarEntryEditor();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetCalendarEntryEditor.class);

  public JsInfo getJsInfo(Context cx)
  {
    // The descriptor is static, so every instance and every Context see the same JsInfo.
    return jsInfo;
  }

  /**
   * Javascript module path and javascript build.
   */
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://bacnet/rc/fe/BacnetCalendarEntryEditor.js"),
    com.tridium.bacnet.fe.BBacnetJsBuild.TYPE);
}
