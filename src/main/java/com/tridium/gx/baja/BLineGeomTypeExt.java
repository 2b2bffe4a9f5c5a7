/*
 * Maps gx:LineGeom to its BajaScript code: the framework reaches this singleton as an agent on
 * that type, and getTypeExtJs answers with one constant JsInfo built from the LineGeom.js ord and
 * BGxJsBuild.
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
 * Js for gx:LineGeom
 *
 */
@NiagaraSingleton
@NiagaraType(
  agent = @AgentOn(
    types = "gx:LineGeom"
  )
)
public class BLineGeomTypeExt
  extends BBajaScriptTypeExt
  implements BIOffline
{

  public Type getType() { return TYPE; }

  /**
   * Singleton pattern.
   */
  public static final BLineGeomTypeExt INSTANCE = new BLineGeomTypeExt();

  public static final Type TYPE = Sys.loadType(BLineGeomTypeExt.class);

  /**
   * Gives back JS_INFO regardless of the context argument.
   */
  @Override
  public JsInfo getTypeExtJs(Context cx) { return JS_INFO; }

  /**
   * Initialized once when the class loads, after INSTANCE and TYPE.
   */
  private static final JsInfo JS_INFO = JsInfo.make( BOrd.make("module://gx/rc/baja/LineGeom.js"), BGxJsBuild.TYPE);
}
