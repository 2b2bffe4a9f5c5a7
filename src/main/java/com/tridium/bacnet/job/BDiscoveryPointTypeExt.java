/*
 * Supplies a BajaScript type extension for the bacnet:DiscoveryPoint type, so that client-side
 * script for discovery points is loaded from DiscoveryPoint.js. The annotations declare it a
 * singleton and an agent on that type. getTypeExtJs returns one JsInfo regardless of context.
 */
package com.tridium.bacnet.job;

import com.tridium.bacnet.fe.BBacnetJsBuild;

import javax.baja.bajascript.BBajaScriptTypeExt;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIOffline;
import javax.baja.web.js.JsInfo;

@NiagaraSingleton
@NiagaraType(
  agent = @AgentOn(types = "bacnet:DiscoveryPoint")
)
public class BDiscoveryPointTypeExt
  extends BBajaScriptTypeExt
  implements BIOffline
{
  public final static BDiscoveryPointTypeExt INSTANCE = new BDiscoveryPointTypeExt();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDiscoveryPointTypeExt.class);

  private BDiscoveryPointTypeExt() { }

  /**
   * The context is unused: the script ORD and build type are fixed when the class loads.
   */
  public JsInfo getTypeExtJs(Context cx) { return jsInfo; }

  private static final JsInfo jsInfo =
      JsInfo.make(BOrd.make("module://bacnet/rc/baja/job/DiscoveryPoint.js"), BBacnetJsBuild.TYPE);
}
