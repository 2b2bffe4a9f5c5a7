/*
 * Serves the BajaScript code for the converters:OrdToString type by acting as an agent on that
 * type, and getTypeExtJs returns on every call one JsInfo that points at the OrdToString.js
 * resource in the converters module, packaged by BConvertersJsBuild.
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
 * for converting an ord to a string
 */
@NiagaraType(agent = @AgentOn(types = "converters:OrdToString"))
@NiagaraSingleton
public class BOrdToStringTypeExt extends BBajaScriptTypeExt
{
  /**
   * Private, so the class is used through INSTANCE; it must not touch TYPE or jsInfo, because
   * those static fields are still unassigned while INSTANCE is built.
   */
  private BOrdToStringTypeExt() { super(); }

  /**
   * The context is not consulted; each call yields the same JsInfo object.
   */
  public JsInfo getTypeExtJs(Context cx)
  {
    return jsInfo;
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BOrdToStringTypeExt INSTANCE = new BOrdToStringTypeExt();

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BOrdToStringTypeExt.class);

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static final JsInfo jsInfo = JsInfo.make(BOrd.make("module://converters/rc/OrdToString.js"), BConvertersJsBuild.TYPE);
}
