/*
 * Links the gx:Brush type to its BajaScript module: the framework finds this singleton as an agent
 * on gx:Brush and calls getTypeExtJs, which hands back one fixed JsInfo naming Brush.js and the
 * BGxJsBuild build type.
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
 * Js for gx:Brush
 *
 */
@NiagaraType(
  agent = @AgentOn(
    types = "gx:Brush"
  )
)
@NiagaraSingleton
public final class BBrushTypeExt extends BBajaScriptTypeExt implements BIOffline
{

  /**
   * Singleton instance.
   */
  public static final BBrushTypeExt INSTANCE = new BBrushTypeExt();

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BBrushTypeExt.class);

  /**
   * Private constructor.
   */
  private BBrushTypeExt()
  {
  }

  /**
   * Ignores the context, so every caller gets the same JsInfo object.
   */
  @Override
  public JsInfo getTypeExtJs(Context cx)
  {
    return jsInfo;
  }

  /**
   * Built once during class loading, after INSTANCE and TYPE have been set.
   */
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://gx/rc/baja/Brush.js"), BGxJsBuild.TYPE);
}
