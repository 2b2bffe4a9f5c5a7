/*
 * Ties the discovery networks field editor to DiscoveryNetworksEditor.js. The single INSTANCE
 * answers getJsInfo with one JsInfo fixed at class load, whatever the context.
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

public final class BDiscoveryNetworksEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini
{
  private BDiscoveryNetworksEditor() {}
  
  public final static BDiscoveryNetworksEditor INSTANCE = new BDiscoveryNetworksEditor();
  /**
   * Returns the static TYPE, which is loaded just after INSTANCE is built and is set once class
   * loading finishes.
   */
  public Type getType() { return TYPE; }
  public final static Type TYPE = Sys.loadType(BDiscoveryNetworksEditor.class);

  public JsInfo getJsInfo(Context cx) { return jsInfo;}
  private static final JsInfo jsInfo =
          JsInfo.make(BOrd.make("module://bacnet/rc/fe/DiscoveryNetworksEditor.js"), BBacnetJsBuild.TYPE);
}
