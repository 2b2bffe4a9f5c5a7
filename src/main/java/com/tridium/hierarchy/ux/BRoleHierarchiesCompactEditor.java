/*
 * Provides the compact form-factor editor for hierarchy:RoleHierarchies, with all of its behaviour
 * in a browser script. Alongside BIJavaScript it implements BIFormFactorCompact and BIOffline.
 * getJsInfo returns one fixed JsInfo naming RoleHierarchiesCompactEditor.js in the hierarchy
 * build. It sits beside BRoleHierarchiesEditor, which registers on the same type with the mini
 * form factor instead.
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
import javax.baja.web.BIFormFactorCompact;
import javax.baja.web.BIOffline;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * Role Hierarchies compact editor class
 *
 */
@NiagaraType(
  agent = @AgentOn(types = { "hierarchy:RoleHierarchies" })
)
@NiagaraSingleton
public class BRoleHierarchiesCompactEditor extends BSingleton
  implements BIJavaScript, BIFormFactorCompact, BIOffline
{
////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Private constructor
   */
  private BRoleHierarchiesCompactEditor()
  {
  }

  // The private constructor makes this the only instance.
  public static final BRoleHierarchiesCompactEditor INSTANCE = new BRoleHierarchiesCompactEditor();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  // Initialised after INSTANCE, following static field order.
  public static final Type TYPE = Sys.loadType(BRoleHierarchiesCompactEditor.class);

////////////////////////////////////////////////////////////////
// RoleHierarchiesEditor - IJavaScript
////////////////////////////////////////////////////////////////

  /**
   * Role Hierarchies compact editor java script
   */
  public JsInfo getJsInfo(Context cx)
  {
    // Same object for any context, so nothing here varies per user or session.
    return JS_INFO;
  }
  
  // Differs from the full editor's script only in file name; both are registered against the
  // hierarchy build.
  private static final JsInfo JS_INFO =
    JsInfo.make(BOrd.make("module://hierarchy/rc/fe/RoleHierarchiesCompactEditor.js"), 
                                            BHierarchyJsBuild.TYPE);
}
