/*
 * Binds gx:PolygonGeom to its BajaScript module: as an agent on that type, this singleton returns
 * from getTypeExtJs a single JsInfo created once from the PolygonGeom.js ord and the BGxJsBuild
 * build type.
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
 * Js for gx:PolygonGeom
 *
 */
@NiagaraSingleton
@NiagaraType(
  agent = @AgentOn(
    types = "gx:PolygonGeom"
  )
)
public class BPolygonGeomTypeExt
  extends BBajaScriptTypeExt
  implements BIOffline
{

  public Type getType() { return TYPE; }

  /**
   * Singleton pattern.
   */
  public static final BPolygonGeomTypeExt INSTANCE = new BPolygonGeomTypeExt();

  public static final Type TYPE = Sys.loadType(BPolygonGeomTypeExt.class);

  /**
   * Ignores the context and always returns the same JS_INFO object.
   */
  @Override
  public JsInfo getTypeExtJs(Context cx) { return JS_INFO; }

  /**
   * Built during class loading, after INSTANCE and TYPE.
   */
  private static final JsInfo JS_INFO = JsInfo.make( BOrd.make("module://gx/rc/baja/PolygonGeom.js"), BGxJsBuild.TYPE);
}
