/*
 * Attaches a client-side BajaScript type extension to schedule:StringScheduleSelector. It supplies
 * StringScheduleSelector.js from the schedule build as that type's script. getTypeExtJs ignores
 * its Context and returns the same JsInfo, created once at class initialization, so the singleton
 * keeps no state. The boolean, enum and numeric selector extensions follow the same pattern and
 * differ only in the type and script they name.
 */
package com.tridium.schedule.ux.baja;

import com.tridium.schedule.ux.BScheduleJsBuild;

import javax.baja.bajascript.BBajaScriptTypeExt;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.JsInfo;

/**
 * BStringScheduleSelectorTypeExt adds the client-side js element to
 * allow for custom string schedule selector.
 *
 */
@NiagaraSingleton
@NiagaraType(
  agent = @AgentOn(types = { "schedule:StringScheduleSelector" } )
)
public final class BStringScheduleSelectorTypeExt
  extends BBajaScriptTypeExt
{
////////////////////////////////////////////////////////////////
// Public
////////////////////////////////////////////////////////////////

  public static final BStringScheduleSelectorTypeExt INSTANCE = new BStringScheduleSelectorTypeExt();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  // TYPE is loaded after INSTANCE, but the empty private constructor does not read it.
  public static final Type TYPE = Sys.loadType(BStringScheduleSelectorTypeExt.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  private BStringScheduleSelectorTypeExt() { }

////////////////////////////////////////////////////////////////
// JsInfo
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getTypeExtJs(Context cx) { return jsInfo; }

  // getTypeExtJs returns this field. It pairs the script's ord under rc/baja/types with
  // BScheduleJsBuild.TYPE, the build the script belongs to.
  private static final JsInfo jsInfo =
    JsInfo.make(BOrd.make("module://schedule/rc/baja/types/StringScheduleSelector.js"),BScheduleJsBuild.TYPE);
}
