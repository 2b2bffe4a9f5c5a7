/*
 * Exposes one JsInfo that points the client at TimeScheduleEditor.js inside the schedule
 * JavaScript build. The class is a stateless singleton. The private constructor allows only
 * INSTANCE to exist. getJsInfo ignores its Context and returns the same shared JsInfo on every
 * call. Besides BIJavaScript, the class implements the mini form-factor and offline interfaces.
 */
package com.tridium.schedule.ux;

import javax.baja.naming.BOrd;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.BIOffline;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * BTimeScheduleEditor defines the client module element file
 * and associated module dependencies to be used for displaying a
 * time schedule editor.
 *
 */
public final class BTimeScheduleEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIOffline
{
////////////////////////////////////////////////////////////////
// Public
////////////////////////////////////////////////////////////////

  private BTimeScheduleEditor() { }

  /**
   * This is the sole instance. Because the class is final and its constructor private, no other
   * instance or subclass can be made.
   */
  public static final BTimeScheduleEditor INSTANCE = new BTimeScheduleEditor();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTimeScheduleEditor.class);

////////////////////////////////////////////////////////////////
// JsInfo
////////////////////////////////////////////////////////////////

  @Override
  public JsInfo getJsInfo(Context cx) { return jsInfo; }

  /**
   * This field is built once during class initialization, after INSTANCE and TYPE. It pairs the
   * script's module ord with BScheduleJsBuild.TYPE, the build the script belongs to.
   */
  private static final JsInfo jsInfo =
    JsInfo.make(BOrd.make("module://schedule/rc/fe/TimeScheduleEditor.js"),BScheduleJsBuild.TYPE);
}
