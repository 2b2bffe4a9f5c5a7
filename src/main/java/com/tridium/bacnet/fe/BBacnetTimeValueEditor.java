/*
 * Registers the time value field editor with the same pattern: getJsInfo ignores its context and
 * always returns the JsInfo for BacnetTimeValueEditor.js, built with BBacnetJsBuild.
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

public class BBacnetTimeValueEditor
  extends BSingleton
  implements BIJavaScript, BIOffline, BIFormFactorMini, BIFormFactorCompact
{
  public Type getType() { return BBacnetTimeValueEditor.TYPE; }

  public JsInfo getJsInfo(Context cx) { return jsInfo; }

  
  /**
   * Shared instance, created while TYPE and jsInfo are still unset, so construction must not
   * depend on them.
   */
  public final static BBacnetTimeValueEditor INSTANCE = new BBacnetTimeValueEditor();
  
  public final static Type TYPE = Sys.loadType(BBacnetTimeValueEditor.class);
  private static final JsInfo jsInfo =
          JsInfo.make(BOrd.make("module://bacnet/rc/fe/BacnetTimeValueEditor.js"), BBacnetJsBuild.TYPE);

}
