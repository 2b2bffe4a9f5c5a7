/*
 * Supplies the browser-side script for the bajaui:Border type as a singleton agent on that type.
 * Callers ask the one shared INSTANCE for getTypeExtJs and get back a fixed JsInfo that pairs the
 * Border.js module ord with the bajaui JS build type.
 */
package com.tridium.bajaui.baja;

import javax.baja.bajascript.BBajaScriptTypeExt;
import javax.baja.bajaui.ux.BBajauiJsBuild;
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
 * Border Js Type Ext.
 *
 */
@NiagaraType(agent = @AgentOn(types = { "bajaui:Border" }))
@NiagaraSingleton
public final class BBorderTypeExt extends BBajaScriptTypeExt
  implements BIOffline
{

/// begin fold

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BBorderTypeExt INSTANCE = new BBorderTypeExt();
   
  /**
   * Get the type.
   * @see com.tridium.bajaui.baja.BBorderTypeExt#TYPE
   */
  public Type getType() { return TYPE; }
   
  // Static fields are set in textual order, so this is assigned after INSTANCE is built. The
  // constructor therefore must not rely on TYPE, and getType returns this one resolved object.
  public static final Type TYPE = Sys.loadType(BBorderTypeExt.class);
   
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
/// end fold

  /**
   * Private constructor.
   */
  private BBorderTypeExt()
  {   
  }

  /////////////////////////////////////////////////////////
  // Js
  /////////////////////////////////////////////////////////

  @Override
  public JsInfo getTypeExtJs(Context cx)
  {
    // The context is not read, so every caller gets the same JsInfo object.
    return jsInfo;
  }

  // Built once during class initialization, after TYPE.
  private static final JsInfo jsInfo =
    JsInfo.make(
      BOrd.make("module://bajaui/rc/baja/Border.js"),
      BBajauiJsBuild.TYPE);

}
