/*
 * Serves as the agent on bajaui:TabbedPane that names the JavaScript widget bajaux uses to render
 * tabs. Access goes through the singleton INSTANCE. getJsInfo ignores the Context argument and
 * returns a JsInfo created once during class initialization from the TabbedPane.js ORD and the
 * BBajauiJsBuild type. Since nothing is mutable, every caller receives the identical value.
 */
package com.tridium.bajaui.ux;

import javax.baja.bajaui.ux.BBajauiJsBuild;
import javax.baja.bajaux.BIJavaScriptWidget;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.JsInfo;

/**
 * BUxTabbedPane is the model for bajaui:TabbedPane.
 * <p>
 * It's JavaScript widget implementation is provided by module://bajaui/rc/ux/TabbedPane.js.
 */
@NiagaraType
  (
    agent = @AgentOn(types = "bajaui:TabbedPane")
  )
@NiagaraSingleton
public class BUxTabbedPane
  extends BSingleton
  implements BIJavaScriptWidget
{

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public static final BUxTabbedPane INSTANCE = new BUxTabbedPane();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  // Obtained from Sys.loadType for this class and returned by getType. As a static final field, it
  // is set after INSTANCE and before JS_INFO during class initialization.
  public static final Type TYPE = Sys.loadType(BUxTabbedPane.class);

////////////////////////////////////////////////////////////////////////////
// BIJavaScriptWidget
////////////////////////////////////////////////////////////////////////////

  public JsInfo getJsInfo(Context cx) { return JS_INFO; }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://bajaui/rc/ux/TabbedPane.js"), BBajauiJsBuild.TYPE);
}
