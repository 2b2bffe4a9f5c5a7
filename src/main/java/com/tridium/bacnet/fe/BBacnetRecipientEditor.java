/*
 * Singleton editor that supplies the web UI with BacnetRecipientEditor.js through BIJavaScript and
 * declares both the mini and compact form factors.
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

public class BBacnetRecipientEditor
  extends BSingleton
  implements BIJavaScript, BIOffline, BIFormFactorMini, BIFormFactorCompact
{
  private BBacnetRecipientEditor()
  {
  }

  /**
   * The only instance, since the private constructor rules out others.
   */
  public static final BBacnetRecipientEditor INSTANCE = new BBacnetRecipientEditor();

  public Type getType() { return TYPE; }
  public static final Type   TYPE = Sys.loadType(BBacnetRecipientEditor.class);

  public JsInfo getJsInfo(Context cx)
  {
    // Every call, with any Context, gets the same JsInfo tied to BBacnetJsBuild.
    return jsInfo;
  }

  /**
   * Javascript module path and javascript build.
   */
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://bacnet/rc/fe/BacnetRecipientEditor.js"),
    BBacnetJsBuild.TYPE);
}
