/*
 * Attaches a BajaScript type extension to hierarchy:RoleHierarchies, as the agent annotation
 * declares, so that a browser-side module is supplied for that type. getTypeExtJs ignores its
 * context and returns one shared JsInfo naming RoleHierarchies.js in the hierarchy build. It
 * follows the same pattern as the HierarchySpace type extension.
 */
package com.tridium.hierarchy.ux;

import javax.baja.bajascript.BBajaScriptTypeExt;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.JsInfo;

/**
 * BRoleHierarchies type support
 *
 */
@NiagaraType(agent = @AgentOn(types = "hierarchy:RoleHierarchies"))
@NiagaraSingleton
public class BRoleHierarchiesTypeExt extends BBajaScriptTypeExt
{

////////////////////////////////////////////////////////////////
// Instance
////////////////////////////////////////////////////////////////  

  private BRoleHierarchiesTypeExt()
  {
  }
  
  /**
   * The private constructor makes this the only instance.
   */
  public static final BRoleHierarchiesTypeExt INSTANCE = new BRoleHierarchiesTypeExt();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /**
   * Initialised after INSTANCE, following static field order.
   */
  public static final Type TYPE = Sys.loadType(BRoleHierarchiesTypeExt.class);

////////////////////////////////////////////////////////////////
// RoleHierarchiesTypeExt - javatype
////////////////////////////////////////////////////////////////

  /**
   * @return JsInfo object for this type.
   */
  public JsInfo getTypeExtJs(Context cx)
  {
    // No per-context choice is made; every call returns the same object.
    return jsInfo;
  }
  
  /**
   * Created once when the class loads; the build type ties the module to the hierarchy bundle.
   */
  private static final JsInfo jsInfo =
    JsInfo.make(BOrd.make("module://hierarchy/rc/bs/RoleHierarchies.js"),
        BHierarchyJsBuild.TYPE);
}
