/*
 * Attaches a client-side BajaScript type extension to schedule:BooleanScheduleSelector. It
 * supplies BooleanScheduleSelector.js from the schedule build as that type's script. The class is
 * a stateless singleton: getTypeExtJs ignores its Context and returns one JsInfo made at class
 * initialization. The enum, numeric and string selector extensions follow the same pattern and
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
 * BBooleanScheduleSelectorTypeExt adds the client-side js element to
 * allow for custom boolean schedule selector.
 *
 */
@NiagaraSingleton
@NiagaraType(
  agent = @AgentOn(types = { "schedule:BooleanScheduleSelector" } )
)
public final class BBooleanScheduleSelectorTypeExt
  extends BBajaScriptTypeExt
{
////////////////////////////////////////////////////////////////
// Public
////////////////////////////////////////////////////////////////

  public static final BBooleanScheduleSelectorTypeExt INSTANCE = new BBooleanScheduleSelectorTypeExt();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  // TYPE is loaded after INSTANCE, but the empty private constructor does not read it.
  public static final Type TYPE = Sys.loadType(BBooleanScheduleSelectorTypeExt.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  private BBooleanScheduleSelectorTypeExt() { }

////////////////////////////////////////////////////////////////
// JsInfo
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getTypeExtJs(Context cx) { return jsInfo; }

  // getTypeExtJs returns this field. getTypeExtJs is the hook a BBajaScriptTypeExt overrides,
  // instead of the getJsInfo that the BIJavaScript widget singletons implement.
  private static final JsInfo jsInfo =
    JsInfo.make(BOrd.make("module://schedule/rc/baja/types/BooleanScheduleSelector.js"),BScheduleJsBuild.TYPE);
}
