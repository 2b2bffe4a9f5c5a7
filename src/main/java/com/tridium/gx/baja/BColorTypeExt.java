/*
 * Ties the gx:Color type to its browser-side script: as an agent on gx:Color, this single instance
 * answers getTypeExtJs with a constant JsInfo that points at Color.js and names BGxJsBuild as the
 * build that carries it.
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
 * Js for gx:Color
 *
 */
@NiagaraType(
  agent = @AgentOn(
    types = "gx:Color"
  )
)
@NiagaraSingleton
public final class BColorTypeExt extends BBajaScriptTypeExt implements BIOffline
{

  /**
   * Singleton instance.
   */
  public static final BColorTypeExt INSTANCE = new BColorTypeExt();

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BColorTypeExt.class);

  /**
   * Private constructor.
   */
  private BColorTypeExt()
  {
  }

  /**
   * The context is not consulted; the result is identical for every request.
   */
  @Override
  public JsInfo getTypeExtJs(Context cx)
  {
    return jsInfo;
  }

  /**
   * Created once when the class loads, so repeated calls allocate nothing.
   */
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://gx/rc/baja/Color.js"), BGxJsBuild.TYPE);
}
