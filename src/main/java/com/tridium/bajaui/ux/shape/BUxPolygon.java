/*
 * Tells the bajaux framework, as an agent on bajaui:Polygon, which shape module renders polygons
 * in the browser. Access goes through INSTANCE. getJsInfo hands back the same JsInfo whatever the
 * Context, built once from the shape/Polygon.js ORD and the BBajauiJsBuild type. Every field is
 * static final.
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
 * BUxPolygon bajaui:Polygon widget factory.
 */
@NiagaraSingleton
@NiagaraType(agent = @AgentOn(types = { "bajaui:Polygon" }))
public class BUxPolygon
  extends BSingleton
  implements BIJavaScriptWidget
{

////////////////////////////////////////////////////////////////
// Polygon
////////////////////////////////////////////////////////////////

  public static final BUxPolygon INSTANCE = new BUxPolygon();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  // Static initialization runs top to bottom, so this Type is assigned after INSTANCE is built and
  // before JS_INFO. getType returns it unchanged.
  public static final Type TYPE = Sys.loadType(BUxPolygon.class);

////////////////////////////////////////////////////////////////////////////
// BIJavaScriptWidget
////////////////////////////////////////////////////////////////////////////
  public JsInfo getJsInfo(Context cx) { return JS_INFO; }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static final JsInfo JS_INFO = JsInfo.make(BOrd.make("module://bajaui/rc/ux/shape/Polygon.js"), BBajauiJsBuild.TYPE);
}
