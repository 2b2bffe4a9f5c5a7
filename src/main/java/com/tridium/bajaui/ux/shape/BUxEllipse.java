/*
 * Registers as an agent on bajaui:Ellipse so the bajaux framework loads the ellipse drawing module
 * from the shape folder of bajaui's JavaScript resources. getJsInfo disregards its Context and
 * returns a single JsInfo that joins the shape/Ellipse.js ORD with the BBajauiJsBuild type. The
 * stateless singleton INSTANCE is the only object.
 */
package com.tridium.bajaui.ux.shape;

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
 * BUxEllipse bajaui:Ellipse widget factory.
 */
@NiagaraSingleton
@NiagaraType(agent = @AgentOn(types = {"bajaui:Ellipse"}))
public class BUxEllipse
  extends BSingleton
  implements BIJavaScriptWidget
{

////////////////////////////////////////////////////////////////
// Ellipse
////////////////////////////////////////////////////////////////

  public static final BUxEllipse INSTANCE = new BUxEllipse();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  // Declared after INSTANCE, so it is assigned later in class initialization. getType depends on
  // it being set, which holds once this line has run.
  public static final Type TYPE = Sys.loadType(BUxEllipse.class);

////////////////////////////////////////////////////////////////////////////
// BIJavaScriptWidget
////////////////////////////////////////////////////////////////////////////
  public JsInfo getJsInfo(Context cx) { return JS_INFO; }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://bajaui/rc/ux/shape/Ellipse.js"), BBajauiJsBuild.TYPE);
}
