/*
 * Registers a JavaScript editor singleton as an agent on schedule:CustomSchedule. It points the
 * browser at CustomScheduleEditor.js in the schedule build. The single JsInfo is created once at
 * class initialization and returned for any Context, so the class holds no per-request state. It
 * implements the compact form-factor and offline interfaces, like the date-range and week-and-day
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
 * Only schedule:CustomSchedule is named as an agent target. Unlike most editors beside it, the
 * class is not final, though its private constructor still blocks subclasses.
 */
@NiagaraSingleton
@NiagaraType(
  agent = @AgentOn(types = {"schedule:CustomSchedule"})
)
public class BCustomScheduleEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorCompact, BIOffline
{
////////////////////////////////////////////////////////////////
// Public
////////////////////////////////////////////////////////////////

  public static final BCustomScheduleEditor INSTANCE = new BCustomScheduleEditor();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  // TYPE initializes after INSTANCE, but the empty constructor does not read it.
  public static final Type TYPE = Sys.loadType(BCustomScheduleEditor.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  private BCustomScheduleEditor() {}

////////////////////////////////////////////////////////////////
// JsInfo
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx) { return jsInfo; }

  // Pairs the script's ord under rc/baja/fe with BScheduleJsBuild.TYPE, the build it belongs to.
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://schedule/rc/baja/fe/CustomScheduleEditor.js"),BScheduleJsBuild.TYPE);
}
