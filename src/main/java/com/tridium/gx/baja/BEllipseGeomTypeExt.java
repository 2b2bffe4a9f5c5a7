/*
 * Supplies the BajaScript module for gx:EllipseGeom: the framework reaches this singleton through
 * its agent registration and gets from getTypeExtJs a JsInfo built once from the EllipseGeom.js
 * ord and the BGxJsBuild type.
 */
package com.tridium.gx.baja;

import com.tridium.gx.ux.BGxJsBuild;

import javax.baja.bajascript.BBajaScriptTypeExt;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIOffline;
import javax.baja.web.js.JsInfo;

/**
 * Js for gx:EllipseGeom
 *
 */
@NiagaraSingleton
@NiagaraType(
  agent = @AgentOn(
    types = "gx:EllipseGeom"
  )
)
public class BEllipseGeomTypeExt
  extends BBajaScriptTypeExt
  implements BIOffline
{

  public Type getType() { return TYPE; }

  /**
   * Singleton pattern.
   */
  public static final BEllipseGeomTypeExt INSTANCE = new BEllipseGeomTypeExt();

  public static final Type TYPE = Sys.loadType(BEllipseGeomTypeExt.class);

  /**
   * Returns the shared JS_INFO whatever context is passed.
   */
  @Override
  public JsInfo getTypeExtJs(Context cx) { return JS_INFO; }

  /**
   * Set during class loading, after INSTANCE and TYPE.
   */
  private static final JsInfo JS_INFO = JsInfo.make( BOrd.make("module://gx/rc/baja/EllipseGeom.js"), BGxJsBuild.TYPE);
}
