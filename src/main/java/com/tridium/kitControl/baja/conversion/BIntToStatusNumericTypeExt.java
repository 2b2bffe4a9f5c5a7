/*
 * Supplies the BajaScript script for kitControl:IntToStatusNumeric. A single instance is
 * registered as the agent on that type, and every request gets one JsInfo. That JsInfo ties the
 * script's module ord to the kitControl JS build type.
 */
package com.tridium.kitControl.baja.conversion;

import com.tridium.kitControl.BKitControlJsBuild;

import javax.baja.bajascript.BBajaScriptTypeExt;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.JsInfo;

@NiagaraType(
  agent = @AgentOn(types = {"kitControl:IntToStatusNumeric"})
)
@NiagaraSingleton
public final class BIntToStatusNumericTypeExt
  extends BBajaScriptTypeExt
{

  // This is constructed ahead of TYPE and jsInfo, given static order, so the empty constructor
  // must stay free of reads of those fields.
  public static final BIntToStatusNumericTypeExt INSTANCE =
    new BIntToStatusNumericTypeExt();

  private BIntToStatusNumericTypeExt() {}

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIntToStatusNumericTypeExt.class);

  /**
   * Returns the unique JsInfo for the given resource based type.
   */
  @Override
  public JsInfo getTypeExtJs(Context cx)
  {
    // The context is ignored, so callers in any context see the same JsInfo.
    return jsInfo;
  }

  /**
   * The module id for the js resource: "module://kitControl/rc/baja/conversion/IntToStatusNumeric.js"
   */
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://kitControl/rc/baja/conversion/IntToStatusNumeric.js"), BKitControlJsBuild.TYPE);

}
