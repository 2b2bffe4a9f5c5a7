/*
 * Maps the workbench:WbFieldEditorBinding type to a script module kept in the bajaui module, using
 * one singleton agent. The shared INSTANCE answers getTypeExtJs with a JsInfo fixed at class load,
 * pairing the WbFieldEditorBinding.js ord with the bajaui JS build type.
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
 * WbFieldEditorBinding Js Type Ext.
 *
 */
@NiagaraType(agent = @AgentOn(types = { "workbench:WbFieldEditorBinding" }) )
@NiagaraSingleton
public final class BWbFieldEditorBindingTypeExt extends BBajaScriptTypeExt
  implements BIOffline
{

/// begin fold

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public static final BWbFieldEditorBindingTypeExt INSTANCE = new BWbFieldEditorBindingTypeExt();
   
  /**
   * Get the type.
   * @see com.tridium.bajaui.baja.BWbFieldEditorBindingTypeExt#TYPE
   */
  public Type getType() { return TYPE; }
   
  // Comes after INSTANCE in static initialization. The private, empty constructor never reads it.
  public static final Type TYPE = Sys.loadType(BWbFieldEditorBindingTypeExt.class);
   
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
/// end fold

  /**
   * Private constructor.
   */
  private BWbFieldEditorBindingTypeExt()
  {   
  }

  /////////////////////////////////////////////////////////
  // Js
  /////////////////////////////////////////////////////////

  @Override
  public JsInfo getTypeExtJs(Context cx)
  {
    // Context-independent: every call yields the single shared JsInfo.
    return jsInfo;
  }

  // The agent targets a workbench type, but the script ord and build both belong to bajaui.
  private static final JsInfo jsInfo =
    JsInfo.make(
      BOrd.make("module://bajaui/rc/baja/binding/WbFieldEditorBinding.js"),
      BBajauiJsBuild.TYPE);

}
