/*
 * Registers a web scheduler singleton as an agent on trigger schedule types. It hands the browser
 * TriggerScheduler.js from the schedule JavaScript build. The NiagaraSingleton annotation goes
 * with the public INSTANCE field. The AgentOn list ties the view to three types, one of them from
 * the niagaraVirtual module. getJsInfo returns a single JsInfo built at class initialization and
 * never consults the Context it is given.
 */
package com.tridium.schedule.ux;

import com.tridium.schedule.BIWebScheduler;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.BIOffline;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * The agent applies to the two schedule-module trigger types and to the niagaraVirtual one.
 * requiredPermissions "r" limits it to users who hold read permission on the target object.
 */
@NiagaraSingleton
@NiagaraType(
  agent = @AgentOn(
    types =
      {
      "schedule:TriggerSchedule",
      "schedule:TriggerScheduler",
      "niagaraVirtual:NiagaraVirtualTriggerSchedule"
      },
    requiredPermissions = "r"
  )
)
public final class BWebTriggerScheduler
  extends BSingleton
  implements BIJavaScript, BIFormFactorMax, BIOffline, BIWebScheduler
{
////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BWebTriggerScheduler INSTANCE = new BWebTriggerScheduler();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWebTriggerScheduler.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  private BWebTriggerScheduler()
  {
  }

////////////////////////////////////////////////////////////////
// JsInfo
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx)
  {
    // The Context is not used, so every caller receives the same JsInfo object.
    return jsInfo;
  }

  // Unlike the other schedulers here, this script lives under rc/baja/wb rather than rc/fe. It is
  // still tied to BScheduleJsBuild.TYPE.
  private static final JsInfo jsInfo =
    JsInfo.make(BOrd.make("module://schedule/rc/baja/wb/TriggerScheduler.js"), BScheduleJsBuild.TYPE);
}
