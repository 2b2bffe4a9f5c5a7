/*
 * Registers a singleton agent on bajaui:Layout that names the Layout.js module as the type's
 * script. getTypeExtJs hands back one shared JsInfo built when the class loads, combining that
 * module ord with the bajaui build type.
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
 * Layout Js Type Ext.
 *
 */
@NiagaraType(agent = @AgentOn(types = { "bajaui:Layout" }))
@NiagaraSingleton
public final class BLayoutTypeExt extends BBajaScriptTypeExt
  implements BIOffline
{

/// begin fold

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BLayoutTypeExt INSTANCE = new BLayoutTypeExt();
   
  /**
   * Get the type.
   * @see com.tridium.bajaui.baja.BLayoutTypeExt#TYPE
   */
  public Type getType() { return TYPE; }
   
  // Resolved by Sys.loadType once INSTANCE exists. getType returns this value for the singleton.
  public static final Type TYPE = Sys.loadType(BLayoutTypeExt.class);
   
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
/// end fold

  /**
   * Private constructor.
   */
  private BLayoutTypeExt()
  {   
  }

  /////////////////////////////////////////////////////////
  // Js
  /////////////////////////////////////////////////////////

  @Override
  public JsInfo getTypeExtJs(Context cx)
  {
    // No per-context choice is made; the context argument is unused.
    return jsInfo;
  }

  // Final and static, so it is made once and shared by all calls after class initialization.
  private static final JsInfo jsInfo =
    JsInfo.make(
      BOrd.make("module://bajaui/rc/baja/Layout.js"),
      BBajauiJsBuild.TYPE);

}
