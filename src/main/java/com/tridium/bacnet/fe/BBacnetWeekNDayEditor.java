/*
 * Points the BACnet WeekNDay field editor at its JavaScript module, built against BBacnetJsBuild.
 * getJsInfo ignores the context and returns the same JsInfo on each call.
 */
package com.tridium.bacnet.fe;

import javax.baja.naming.BOrd;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * BACnet WeekNDay Field Editor
 *
 */
public final class BBacnetWeekNDayEditor
  extends BSingleton
  implements BIJavaScript, BIFormFactorMini
{
  private BBacnetWeekNDayEditor() { }
  
  public Type getType() { return BBacnetWeekNDayEditor.TYPE; }

  public JsInfo getJsInfo(Context cx) { return jsInfo; }

  
  /**
   * Created first among the statics, so TYPE and jsInfo are still null during construction; the
   * empty constructor keeps that harmless.
   */
  public final static BBacnetWeekNDayEditor INSTANCE = new BBacnetWeekNDayEditor();
  
  public final static Type TYPE = Sys.loadType(BBacnetWeekNDayEditor.class);
  private static final JsInfo jsInfo =
          JsInfo.make(BOrd.make("module://bacnet/rc/fe/BacnetWeekNDayEditor.js"), BBacnetJsBuild.TYPE);

}
