/*
 * Links the bajaui:LayoutDimension type to its client-side script through one singleton agent. The
 * framework calls getTypeExtJs on INSTANCE and always receives the same JsInfo, which holds the
 * LayoutDimension.js module ord and BBajauiJsBuild.TYPE as the build that packages it.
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
 * LayoutDimension Js Type Ext.
 *
 */
@NiagaraType(agent = @AgentOn(types = { "bajaui:LayoutDimension" }))
@NiagaraSingleton
public final class BLayoutDimensionTypeExt extends BBajaScriptTypeExt
  implements BIOffline
{

/// begin fold

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BLayoutDimensionTypeExt INSTANCE = new BLayoutDimensionTypeExt();
   
  /**
   * Get the type.
   * @see com.tridium.bajaui.baja.BLayoutDimensionTypeExt#TYPE
   */
  public Type getType() { return TYPE; }
   
  // Initialized after INSTANCE because static initializers run top to bottom. The empty
  // constructor keeps that order harmless.
  public static final Type TYPE = Sys.loadType(BLayoutDimensionTypeExt.class);
   
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
/// end fold

  /**
   * Private constructor.
   */
  private BLayoutDimensionTypeExt()
  {   
  }

  /////////////////////////////////////////////////////////
  // Js
  /////////////////////////////////////////////////////////

  @Override
  public JsInfo getTypeExtJs(Context cx)
  {
    // cx is ignored, so the result does not vary by user or request.
    return jsInfo;
  }

  // Created once at class load. The ord names a module resource rather than a file path.
  private static final JsInfo jsInfo =
    JsInfo.make(
      BOrd.make("module://bajaui/rc/baja/LayoutDimension.js"),
      BBajauiJsBuild.TYPE);

}
