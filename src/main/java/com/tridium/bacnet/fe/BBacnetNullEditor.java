/*
 * Editor singleton that hands the web UI the BacnetNullEditor.js module through BIJavaScript, with
 * the mini form factor. A static JsInfo links the module to BBacnetJsBuild and is returned for
 * every Context.
 */
package com.tridium.bacnet.fe;

import javax.baja.naming.BOrd;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.BIOffline;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

public final class BBacnetNullEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIOffline
{
  private BBacnetNullEditor()
  {
  }

  /**
   * Made once during class initialization; the private constructor prevents any others.
   */
  public static final BBacnetNullEditor INSTANCE = new BBacnetNullEditor();

  ///////////////////////////////////////////////////////////////////////////
  // BIJavaScript
  ///////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /**
   * Type of this singleton, loaded once.
   */
  public static final Type TYPE = Sys.loadType(BBacnetNullEditor.class);

  /**
   * Web agent resources for the editor.
   */
  public JsInfo getJsInfo(Context cx)
  {
    // The Context is unused, so this returns the shared descriptor.
    return jsInfo;
  }

  ///////////////////////////////////////////////////////////////////////////
  // Fields
  ///////////////////////////////////////////////////////////////////////////


  /**
   * Javascript module path and javascript build.
   */
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://bacnet/rc/fe/BacnetNullEditor.js"),
    BBacnetJsBuild.TYPE);
}
