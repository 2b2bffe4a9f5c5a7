/*
 * Exposes the WbViewBinding.js script for the workbench:WbViewBinding type through a singleton
 * agent. INSTANCE is created with the implicit constructor, and getTypeExtJs always returns one
 * JsInfo built when the class loads, tied to the bajaui build type.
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
 * WbViewBinding Js Type Ext.
 *
 */
@NiagaraType(agent = @AgentOn(types = { "workbench:WbViewBinding" }) )
@NiagaraSingleton
public class BWbViewBindingTypeExt extends BBajaScriptTypeExt implements BIOffline
{
/// begin fold

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BWbViewBindingTypeExt INSTANCE = new BWbViewBindingTypeExt();
   
  /**
   * Get the type.
   * @see com.tridium.bajaui.baja.BWbViewBindingTypeExt#TYPE
   */
  public Type getType() { return TYPE; }
   
  // Resolved once INSTANCE is set. getType returns this value for every call.
  public static final Type TYPE = Sys.loadType(BWbViewBindingTypeExt.class);
   
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

/// end fold

  ////////////////////////////////////////
  // Js
  ////////////////////////////////////////

  @Override
  public JsInfo getTypeExtJs(Context cx)
  {
    // cx plays no part; the answer is the static constant.
    return jsInfo;
  }

  // Final and built once. It is assigned after INSTANCE and TYPE, so it is only ready once class
  // initialization ends.
  private static final JsInfo jsInfo =
    JsInfo.make(
      BOrd.make("module://bajaui/rc/baja/binding/WbViewBinding.js"),
      BBajauiJsBuild.TYPE);

}
