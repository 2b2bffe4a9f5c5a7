/*
 * Registers a JavaScript editor singleton as an agent on schedule:DateSchedule. It points the
 * browser at DateScheduleEditor.js in the schedule build. getJsInfo ignores its Context and
 * returns the one JsInfo made at class initialization, so the class holds no state. It is the only
 * editor in this package that implements both the mini and compact form-factor interfaces.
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
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.BIOffline;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * The agent list names only schedule:DateSchedule. Removing BIFormFactorMini from the implements
 * list below would leave just the compact form factor, as the sibling editors have.
 */
@NiagaraSingleton
@NiagaraType(
  agent = @AgentOn(types = {"schedule:DateSchedule"})
)
public final class BDateScheduleEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIFormFactorCompact, BIOffline
{
////////////////////////////////////////////////////////////////
// Public
////////////////////////////////////////////////////////////////

  public static final BDateScheduleEditor INSTANCE = new BDateScheduleEditor();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  // TYPE initializes after INSTANCE, but the empty private constructor does not read it.
  public static final Type TYPE = Sys.loadType(BDateScheduleEditor.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  private BDateScheduleEditor() {}

////////////////////////////////////////////////////////////////
// JsInfo
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx) { return jsInfo; }

  // Pairs the script's ord under rc/baja/fe with BScheduleJsBuild.TYPE, the build the script
  // belongs to.
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://schedule/rc/baja/fe/DateScheduleEditor.js"),BScheduleJsBuild.TYPE);
}
