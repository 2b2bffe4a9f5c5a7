/*
 * Connects the gx:Font type to its script counterpart: this singleton, registered as an agent on
 * gx:Font, answers getTypeExtJs with a fixed JsInfo that names Font.js and the BGxJsBuild build
 * type.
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
 * Js for gx:Font
 *
 */
@NiagaraType(
  agent = @AgentOn(
    types = "gx:Font"
  )
)
@NiagaraSingleton
public final class BFontTypeExt extends BBajaScriptTypeExt implements BIOffline
{

  /**
   * Singleton instance.
   */
  public static final BFontTypeExt INSTANCE = new BFontTypeExt();

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BFontTypeExt.class);

  /**
   * Private constructor.
   */
  private BFontTypeExt()
  {
  }

  /**
   * The context is not used; every call returns the same JsInfo instance.
   */
  @Override
  public JsInfo getTypeExtJs(Context cx)
  {
    return jsInfo;
  }

  /**
   * Made once at class load, after the INSTANCE and TYPE fields.
   */
  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://gx/rc/baja/Font.js"), BGxJsBuild.TYPE);
}
