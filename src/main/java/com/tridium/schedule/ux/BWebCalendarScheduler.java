/*
 * Points the browser at CalendarScheduler.js in the schedule JavaScript build through one shared
 * JsInfo. getJsInfo returns that JsInfo unchanged whatever Context it receives. The class
 * implements BIWebScheduler and the max form-factor and offline interfaces, the same set as
 * BWebScheduler and BWebTriggerScheduler.
 */
package com.tridium.schedule.ux;

import com.tridium.schedule.BIWebScheduler;

import javax.baja.naming.BOrd;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.BIOffline;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * Unlike those two scheduler singletons, this class is not final. Its private constructor still
 * keeps out both subclasses and any object other than INSTANCE.
 */
public class BWebCalendarScheduler
  extends BSingleton
  implements BIJavaScript, BIFormFactorMax, BIOffline, BIWebScheduler
{
////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  private BWebCalendarScheduler() { }
  public static final BWebCalendarScheduler INSTANCE = new BWebCalendarScheduler();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWebCalendarScheduler.class);

////////////////////////////////////////////////////////////////
// JsInfo
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx) { return jsInfo; }

  /**
   * This is created once at class initialization and handed to every caller. The ord names a
   * resource under the schedule module's rc/fe folder.
   */
  private static final JsInfo jsInfo =
    JsInfo.make(BOrd.make("module://schedule/rc/fe/CalendarScheduler.js"), BScheduleJsBuild.TYPE);
}
