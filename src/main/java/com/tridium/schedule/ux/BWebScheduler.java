/*
 * Supplies the JsInfo for Scheduler.js in the schedule JavaScript build. It returns one static
 * object for every Context, so the singleton keeps no per-request state. It implements the same
 * four interfaces as BWebCalendarScheduler. The two differ in the script they name and in that
 * this class is final.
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
 * BWebScheduler defines the client module element file
 * and associated module dependencies to be used for displaying a
 * web scheduler.
 *
 */
public final class BWebScheduler
  extends BSingleton
  implements BIJavaScript, BIFormFactorMax, BIOffline, BIWebScheduler
{
////////////////////////////////////////////////////////////////
// Public
////////////////////////////////////////////////////////////////

  private BWebScheduler() { }

  /**
   * This is the only instance. The class is final and its constructor private.
   */
  public static final BWebScheduler INSTANCE = new BWebScheduler();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWebScheduler.class);

////////////////////////////////////////////////////////////////
// JsInfo
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx) { return jsInfo; }

  /**
   * Static fields initialize top to bottom: INSTANCE, then TYPE, then this JsInfo. The empty
   * constructor reads none of them, so the order causes no problem. Every getJsInfo call then
   * shares this object.
   */
  private static final JsInfo jsInfo =
    JsInfo.make(BOrd.make("module://schedule/rc/fe/Scheduler.js"), BScheduleJsBuild.TYPE);
}
