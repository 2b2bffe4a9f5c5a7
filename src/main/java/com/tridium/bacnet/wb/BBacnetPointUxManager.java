/*
 * Registers the max form factor BACnet point manager view, which runs as BacnetPointUxManager.js.
 * getJsInfo returns that module's JsInfo for every context.
 */
package com.tridium.bacnet.wb;

import com.tridium.bacnet.fe.BBacnetJsBuild;

import javax.baja.naming.BOrd;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

public final class BBacnetPointUxManager
  extends BSingleton
  implements BIJavaScript, BIFormFactorMax
{
  private BBacnetPointUxManager() { }


  public JsInfo getJsInfo(Context cx) { return JS_INFO; }

  /**
   * Declared before INSTANCE, so it is already set when the instance is constructed.
   */
  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://bacnet/rc/wb/mgr/BacnetPointUxManager.js"), BBacnetJsBuild.TYPE);

  public final static BBacnetPointUxManager INSTANCE = new BBacnetPointUxManager();
  public final static Type TYPE = Sys.loadType(BBacnetPointUxManager.class);


  /**
   * Returns TYPE, which is assigned after INSTANCE during class load.
   */
  public Type getType() { return TYPE; }
}
