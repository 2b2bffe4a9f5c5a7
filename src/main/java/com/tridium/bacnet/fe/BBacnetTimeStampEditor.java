/*
 * Registers a BACnet time stamp field editor whose work is done by a JavaScript module. getJsInfo
 * returns one fixed JsInfo naming that module and the BBacnetJsBuild build, whatever context is
 * passed.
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

public class BBacnetTimeStampEditor
  extends BSingleton
  implements BIJavaScript, BIOffline, BIFormFactorMini, BIFormFactorCompact
{
  private BBacnetTimeStampEditor() { }
  
  public Type getType() { return BBacnetTimeStampEditor.TYPE; }

  public JsInfo getJsInfo(Context cx) { return jsInfo; }

  
  /**
   * Built before TYPE and jsInfo are assigned, because static fields initialize top to bottom, so
   * the constructor must not read either.
   */
  public final static BBacnetTimeStampEditor INSTANCE = new BBacnetTimeStampEditor();
  
  public final static Type TYPE = Sys.loadType(BBacnetTimeStampEditor.class);
  private static final JsInfo jsInfo =
          JsInfo.make(BOrd.make("module://bacnet/rc/fe/BacnetTimeStampEditor.js"), BBacnetJsBuild.TYPE);

}
