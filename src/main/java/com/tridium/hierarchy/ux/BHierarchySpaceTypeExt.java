/*
 * Attaches a BajaScript type extension to the hierarchy:HierarchySpace type, as the agent
 * annotation declares, so that a browser-side module is supplied for that type. getTypeExtJs
 * ignores its context and returns one shared JsInfo. That JsInfo names the HierarchySpace.js
 * module and ties it to the hierarchy JavaScript build.
 */
package com.tridium.hierarchy.ux;

import javax.baja.bajascript.BBajaScriptTypeExt;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSlots;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.JsInfo;

/**
 * BHierarchySpace type support
 *
 */
@NiagaraType(agent = @AgentOn(types = "hierarchy:HierarchySpace"))
@NiagaraSlots
public final class BHierarchySpaceTypeExt extends BBajaScriptTypeExt
{
////////////////////////////////////////////////////////////////
// Instance
////////////////////////////////////////////////////////////////

  private BHierarchySpaceTypeExt()
  {
  }

  /**
   * The constructor is private, so this is the only instance anywhere.
   */
  public static final BHierarchySpaceTypeExt INSTANCE = new BHierarchySpaceTypeExt();

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /**
   * Loaded after INSTANCE because static fields initialise in order.
   */
  public static final Type TYPE = Sys.loadType(BHierarchySpaceTypeExt.class);

////////////////////////////////////////////////////////////////
// JavaScript Info implementation
////////////////////////////////////////////////////////////////

  /**
   * @return JsInfo object for this type.
   */
  public JsInfo getTypeExtJs(Context cx) 
  { 
    // The context is never consulted, so every caller receives the same object.
    return jsInfo; 
  }
  /**
   * Built once when the class loads; the build type links the script to the hierarchy bundle.
   */
  private final static JsInfo jsInfo =
    JsInfo.make(BOrd.make("module://hierarchy/rc/bs/HierarchySpace.js"), 
                BHierarchyJsBuild.TYPE);
}
