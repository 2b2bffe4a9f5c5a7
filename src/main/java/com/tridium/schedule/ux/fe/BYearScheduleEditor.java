/*
 * Singleton that points the web layer at the JavaScript module for the year schedule editor,
 * paired with the BScheduleJsBuild build type, and marks itself compact-capable and
 * offline-capable.
 */
package com.tridium.schedule.ux.fe;

import com.tridium.schedule.ux.BScheduleJsBuild;

import javax.baja.naming.BOrd;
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

@NiagaraType
@NiagaraSingleton
public final class BYearScheduleEditor extends BSingleton
  implements BIJavaScript, BIFormFactorCompact, BIOffline
{
  // Disallow instantiation
  private BYearScheduleEditor() {}

  public JsInfo getJsInfo(Context cx) { return jsInfo; }

  /**
   * Created once at class load, so every getJsInfo call returns the same instance regardless of
   * the context argument.
   */
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://schedule/rc/baja/fe/YearScheduleEditor.js"), BScheduleJsBuild.TYPE);
  public static final BYearScheduleEditor INSTANCE = new BYearScheduleEditor();
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BYearScheduleEditor.class);
}
