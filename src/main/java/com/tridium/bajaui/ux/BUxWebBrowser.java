/*
 * Registers as an agent on workbench:WebBrowser and points the bajaux framework at WebBrowser.js,
 * with BBajauiJsBuild as the build type, through one JsInfo fixed at class load. getJsInfo ignores
 * its Context and returns that value. Besides getJsInfo, it also overrides
 * isChildWidgetValidationRequired, which answers false whatever widget, child or Context it is
 * given. All access goes through the singleton INSTANCE.
 */
package com.tridium.bajaui.ux;

import javax.baja.bajaui.ux.BBajauiJsBuild;
import javax.baja.bajaux.BIJavaScriptWidget;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.JsInfo;

/**
 * BUxWebBrowser is the model for workbench:WebBrowser.
 * <p>
 * It's JavaScript widget implementation is provided by module://bajaui/rc/ux/WebBrowser.js.
 */
@NiagaraType
  (
    agent = @AgentOn(types = "workbench:WebBrowser")
  )
@NiagaraSingleton
public class BUxWebBrowser
  extends BSingleton
  implements BIJavaScriptWidget
{

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public static final BUxWebBrowser INSTANCE = new BUxWebBrowser();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  // Assigned after INSTANCE because static fields initialize in declaration order. getType returns
  // this value and would see null only before this line has run.
  public static final Type TYPE = Sys.loadType(BUxWebBrowser.class);

////////////////////////////////////////////////////////////////////////////
// BIJavaScriptWidget
////////////////////////////////////////////////////////////////////////////

  public JsInfo getJsInfo(Context cx) { return JS_INFO; }
  // child widgets are never validated
  public boolean isChildWidgetValidationRequired(BComponent widget, BComponent childWidget, Context cx) { return false; }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://bajaui/rc/ux/WebBrowser.js"), BBajauiJsBuild.TYPE);
}
