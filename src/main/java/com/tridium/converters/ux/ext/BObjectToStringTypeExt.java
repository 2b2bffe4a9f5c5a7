/*
 * Serves the BajaScript code for the converters:ObjectToString type by registering as an agent on
 * that type, and getTypeExtJs answers every request with one JsInfo that names the
 * ObjectToString.js resource in the converters module, packaged by BConvertersJsBuild.
 */
package com.tridium.converters.ux.ext;

import javax.baja.bajascript.BBajaScriptTypeExt;
import javax.baja.converters.ux.BConvertersJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.JsInfo;

/**
 * This TypeExt provides the Baja JavaScript
 * for converting an object to a string
 */
@NiagaraType(agent = @AgentOn(types = "converters:ObjectToString"))
@NiagaraSingleton
public class BObjectToStringTypeExt extends BBajaScriptTypeExt
{
  /**
   * Private, so callers reach the extension through INSTANCE; the constructor must not read TYPE
   * or jsInfo, which are assigned only after INSTANCE has been built.
   */
  private BObjectToStringTypeExt() { super(); }

  /**
   * Ignores the context and returns the single JsInfo shared by every caller.
   */
  public JsInfo getTypeExtJs(Context cx)
  {
    return jsInfo;
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BObjectToStringTypeExt INSTANCE = new BObjectToStringTypeExt();

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BObjectToStringTypeExt.class);

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://converters/rc/ObjectToString.js"), BConvertersJsBuild.TYPE);
}
