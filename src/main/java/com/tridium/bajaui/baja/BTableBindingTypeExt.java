/*
 * Attaches a client-side script to the bajaui:TableBinding type through a singleton agent.
 * getTypeExtJs returns a JsInfo fixed at class load that points at the LoadBinding.js module and
 * names BBajauiJsBuild.TYPE as its build.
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
 * TableBinding TypeExt.
 *
 */
@NiagaraType(agent = @AgentOn(types = { "bajaui:TableBinding" }))
@NiagaraSingleton
public final class BTableBindingTypeExt extends BBajaScriptTypeExt implements BIOffline
{

/// begin fold

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BTableBindingTypeExt INSTANCE = new BTableBindingTypeExt();
   
  /**
   * Get the type.
   * @see com.tridium.bajaui.baja.BTableBindingTypeExt#TYPE
   */
  public Type getType() { return TYPE; }
   
  // Assigned after INSTANCE during static initialization, and returned unchanged by getType.
  public static final Type TYPE = Sys.loadType(BTableBindingTypeExt.class);
   
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
/// end fold

  /**
   * Private constructor.
   */
  private BTableBindingTypeExt()
  {
  }

  // Ignores the context and returns the shared constant.
  @Override
  public JsInfo getTypeExtJs(Context cx)
  {
    // Only meaningful after class initialization has assigned jsInfo below.
    return jsInfo;
  }

  // The script named here is LoadBinding.js under the binding folder, not a file named after
  // TableBinding.
  private static final JsInfo jsInfo =
    JsInfo.make(
      BOrd.make("module://bajaui/rc/baja/binding/LoadBinding.js"),
      BBajauiJsBuild.TYPE);

}
