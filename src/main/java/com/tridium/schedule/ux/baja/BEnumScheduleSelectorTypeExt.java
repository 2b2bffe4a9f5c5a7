/*
 * Attaches a client-side BajaScript type extension to schedule:EnumScheduleSelector. It supplies
 * EnumScheduleSelector.js from the schedule build as that type's script. getTypeExtJs ignores its
 * Context and always returns the one JsInfo created at class initialization, so the singleton
 * holds no state. Apart from the type and script named, it matches the boolean, numeric and string
 * selector extensions.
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
 * BEnumScheduleSelectorTypeExt adds the client-side js element to
 * allow for custom enum schedule selector.
 *
 */
@NiagaraSingleton
@NiagaraType(
  agent = @AgentOn(types = { "schedule:EnumScheduleSelector" } )
)
public final class BEnumScheduleSelectorTypeExt
  extends BBajaScriptTypeExt
{
////////////////////////////////////////////////////////////////
// Public
////////////////////////////////////////////////////////////////

  public static final BEnumScheduleSelectorTypeExt INSTANCE = new BEnumScheduleSelectorTypeExt();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  // TYPE is loaded after INSTANCE, but the empty private constructor does not depend on it.
  public static final Type TYPE = Sys.loadType(BEnumScheduleSelectorTypeExt.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  private BEnumScheduleSelectorTypeExt() { }

////////////////////////////////////////////////////////////////
// JsInfo
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getTypeExtJs(Context cx) { return jsInfo; }

  // getTypeExtJs returns this field. It pairs the script's ord under rc/baja/types with
  // BScheduleJsBuild.TYPE, the build the script belongs to.
  private static final JsInfo jsInfo =
    JsInfo.make(BOrd.make("module://schedule/rc/baja/types/EnumScheduleSelector.js"),BScheduleJsBuild.TYPE);
}
