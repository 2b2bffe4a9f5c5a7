/*
 * Singleton that names the JavaScript module used to edit a weekday schedule enum set and ties
 * that module to the BScheduleJsBuild build type; it also carries the compact form-factor and
 * offline marker interfaces.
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
public final class BWeekdayScheduleEnumSetEditor extends BSingleton
  implements BIJavaScript, BIFormFactorCompact, BIOffline
{
  // Disallow instantiation
  private BWeekdayScheduleEnumSetEditor() {}

  public JsInfo getJsInfo(Context cx) { return jsInfo; }

  /**
   * The JsInfo is built once from the module ORD and build type, and getJsInfo hands back that
   * shared object whatever context is passed.
   */
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://schedule/rc/baja/fe/WeekdayScheduleEnumSetEditor.js"), BScheduleJsBuild.TYPE);
  public static final BWeekdayScheduleEnumSetEditor INSTANCE = new BWeekdayScheduleEnumSetEditor();
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWeekdayScheduleEnumSetEditor.class);
}
