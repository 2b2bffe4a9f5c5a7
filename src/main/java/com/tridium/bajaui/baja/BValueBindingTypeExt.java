/*
 * Gives the bajaui:ValueBinding type its JavaScript counterpart as a singleton agent. The class is
 * neither final nor given a private constructor, so INSTANCE is built through the implicit one.
 * getTypeExtJs returns a constant JsInfo for ValueBinding.js in the bajaui build.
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
 * ValueBinding TypeExt.
 *
 */
@NiagaraType(agent = @AgentOn(types = { "bajaui:ValueBinding" }))
@NiagaraSingleton
public class BValueBindingTypeExt extends BBajaScriptTypeExt implements BIOffline
{
/// begin fold

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BValueBindingTypeExt INSTANCE = new BValueBindingTypeExt();
   
  /**
   * Get the type.
   * @see com.tridium.bajaui.baja.BValueBindingTypeExt#TYPE
   */
  public Type getType() { return TYPE; }
   
  // Loaded after INSTANCE because Java runs static initializers in textual order.
  public static final Type TYPE = Sys.loadType(BValueBindingTypeExt.class);
   
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

/// end fold

  ////////////////////////////////////////
  // Js
  ////////////////////////////////////////

  @Override
  public JsInfo getTypeExtJs(Context cx)
  {
    // The same object is returned for any context.
    return jsInfo;
  }

  // Set last during class initialization. A call to getTypeExtJs made before this line runs would
  // return null.
  private static final JsInfo jsInfo =
    JsInfo.make(
      BOrd.make("module://bajaui/rc/baja/binding/ValueBinding.js"),
      BBajauiJsBuild.TYPE);

}
