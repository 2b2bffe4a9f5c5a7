/*
 * Registers a JavaScript editor singleton as an agent on schedule:DateRangeSchedule. It points the
 * browser at DateRangeScheduleEditor.js in the schedule build. getJsInfo ignores its Context and
 * returns the one JsInfo built at class initialization, so every caller shares it. The class
 * implements the compact form-factor and offline interfaces, like the custom and week-and-day
 * editors.
 */
package com.tridium.schedule.ux.fe;

import com.tridium.schedule.ux.BScheduleJsBuild;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorCompact;
import javax.baja.web.BIOffline;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * The agent list names only schedule:DateRangeSchedule. Another schedule type gets this editor
 * only if it is added here.
 */
@NiagaraSingleton
@NiagaraType(
  agent = @AgentOn(types = {"schedule:DateRangeSchedule"})
)
public final class BDateRangeScheduleEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorCompact, BIOffline
{
////////////////////////////////////////////////////////////////
// Public
////////////////////////////////////////////////////////////////

  public static final BDateRangeScheduleEditor INSTANCE = new BDateRangeScheduleEditor();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  // TYPE initializes after INSTANCE, but the empty private constructor does not read it.
  public static final Type TYPE = Sys.loadType(BDateRangeScheduleEditor.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  private BDateRangeScheduleEditor() {}

////////////////////////////////////////////////////////////////
// JsInfo
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx) { return jsInfo; }

  // Pairs the script's ord under rc/baja/fe with BScheduleJsBuild.TYPE, the build the script
  // belongs to.
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://schedule/rc/baja/fe/DateRangeScheduleEditor.js"),BScheduleJsBuild.TYPE);
}
