/*
 * Registers as the agent for bacnet:ExtensibleEnumList and returns the JavaScript that extends
 * that type for BajaScript clients. The script lives at the enums path of the bacnet module and is
 * associated with BBacnetJsBuild through the JsInfo. State is limited to static constants, so the
 * one final instance holds nothing that changes.
 */
package com.tridium.bacnet.baja.enums;

import com.tridium.bacnet.fe.BBacnetJsBuild;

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

@NiagaraSingleton
@NiagaraType(agent = @AgentOn( types = { "bacnet:ExtensibleEnumList" }))
public final class BExtensibleEnumListTypeExt
  extends BBajaScriptTypeExt
  implements BIOffline
{
  // The only instance, since the constructor is private.
  public static final BExtensibleEnumListTypeExt INSTANCE = new BExtensibleEnumListTypeExt();

  ///////////////////////////////////////////////////////////////////////////
  // Constructor
  ///////////////////////////////////////////////////////////////////////////

  private BExtensibleEnumListTypeExt()
  {
  }

  ///////////////////////////////////////////////////////////////////////////
  // BBajaScriptTypeExt
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Web agent resources for the type.
   */
  public JsInfo getTypeExtJs(Context cx)
  {
    // Same object for every call and any Context; it is built when the class initializes.
    return jsInfo;
  }

  public Type getType() { return TYPE; }
  // Type handle loaded from this class once, at initialization.
  public static final Type TYPE = Sys.loadType(BExtensibleEnumListTypeExt.class);

  ///////////////////////////////////////////////////////////////////////////
  // Fields
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Javascript module path and javascript build.
   */
  private static final JsInfo jsInfo = JsInfo.make(
    BOrd.make("module://bacnet/rc/baja/enums/ExtensibleEnumList.js"),
    BBacnetJsBuild.TYPE);
}
