/*
 * Registers a singleton BajaScript type extension agent on the kitIo:TabularConversion type,
 * marked as usable offline, whose only job is to name the client JavaScript module for that type.
 * The module reference and its owning build are fixed once in a static field, so every call to
 * getTypeExtJs returns that same JsInfo whatever the context.
 */
package com.tridium.kitIo.baja;

import com.tridium.kitIo.fe.BKitIoJsBuild;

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
 * BajaScript type extension for kitIo:TabularConversion, usable offline.
 */
@NiagaraType(agent = @AgentOn(types = "kitIo:TabularConversion"))
@NiagaraSingleton
public final class BTabularConversionTypeExt extends BBajaScriptTypeExt implements BIOffline
{


    public static final BTabularConversionTypeExt INSTANCE = new BTabularConversionTypeExt();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTabularConversionTypeExt.class);

  // private constructor
  private BTabularConversionTypeExt()
  {
  }


  /**
   * Client side Javascript resources required by this type-ext
   */
  @Override
  public JsInfo getTypeExtJs(Context cx)
  {
    return jsInfo;
  }

  /**
   * Pairs the module with the kitIo build type, so the module is tied to that build's bundled
   * script.
   */
  private static final JsInfo jsInfo =
    JsInfo.make(BOrd.make("module://kitIo/rc/baja/TabularConversion.js"), BKitIoJsBuild.TYPE);
}
