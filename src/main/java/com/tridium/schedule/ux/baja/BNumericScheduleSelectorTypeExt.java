/*
 * Attaches a client-side BajaScript type extension to schedule:NumericScheduleSelector. It
 * supplies NumericScheduleSelector.js from the schedule build as that type's script. The class is
 * a stateless singleton: getTypeExtJs ignores its Context and returns one JsInfo made at class
 * initialization. The boolean, enum and string selector extensions share this shape and differ
 * only in the type and script named.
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
 * BNumericScheduleSelectorTypeExt adds the client-side js element to
 * allow for custom numeric schedule selector.
 *
 */
@NiagaraSingleton
@NiagaraType(
  agent = @AgentOn(types = { "schedule:NumericScheduleSelector" } )
)
public final class BNumericScheduleSelectorTypeExt
  extends BBajaScriptTypeExt
{
////////////////////////////////////////////////////////////////
// Public
////////////////////////////////////////////////////////////////

  public static final BNumericScheduleSelectorTypeExt INSTANCE = new BNumericScheduleSelectorTypeExt();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  // TYPE is loaded after INSTANCE, but the empty private constructor does not read it.
  public static final Type TYPE = Sys.loadType(BNumericScheduleSelectorTypeExt.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  private BNumericScheduleSelectorTypeExt() { }

////////////////////////////////////////////////////////////////
// JsInfo
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getTypeExtJs(Context cx) { return jsInfo; }

  // getTypeExtJs returns this field. It is the type-extension hook, distinct from the getJsInfo
  // method that the widget singletons in this module override.
  private static final JsInfo jsInfo =
    JsInfo.make(BOrd.make("module://schedule/rc/baja/types/NumericScheduleSelector.js"),BScheduleJsBuild.TYPE);
}
