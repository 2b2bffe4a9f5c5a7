/*
 * Provides the mini form-factor editor for hierarchy:RoleHierarchies, with all of its behaviour in
 * a browser script. Alongside BIJavaScript it implements BIFormFactorMini and BIOffline. getJsInfo
 * returns one fixed JsInfo naming RoleHierarchiesEditor.js in the hierarchy build.
 * BRoleHierarchiesCompactEditor registers on the same type with the compact form factor, so the
 * two differ only in that interface and their script file.
 */
package com.tridium.hierarchy.ux;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.BIOffline;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * Role Hierarchies Editor class
 *
 */
@NiagaraType(
  agent = @AgentOn(types = { "hierarchy:RoleHierarchies" })
)
@NiagaraSingleton
public class BRoleHierarchiesEditor extends BSingleton
  implements BIJavaScript, BIFormFactorMini, BIOffline
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Private constructor
   */
  private BRoleHierarchiesEditor()
  {
  }

  // The private constructor makes this the only instance.
  public static final BRoleHierarchiesEditor INSTANCE = new BRoleHierarchiesEditor();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  // Initialised after INSTANCE, following static field order.
  public static final Type TYPE = Sys.loadType(BRoleHierarchiesEditor.class);

////////////////////////////////////////////////////////////////
// RoleHierarchiesEditor - IJavaScript
////////////////////////////////////////////////////////////////

  /**
   * Role Hierarchies Editor java script
   */
  public JsInfo getJsInfo(Context cx)
  {
    // The context is ignored, so every caller gets the same JsInfo.
    return JS_INFO;
  }
  
  // Built once at class load and tied to the hierarchy build, like the compact editor's script.
  private static final JsInfo JS_INFO =
    JsInfo.make(BOrd.make("module://hierarchy/rc/fe/RoleHierarchiesEditor.js"), 
                                            BHierarchyJsBuild.TYPE);
}
