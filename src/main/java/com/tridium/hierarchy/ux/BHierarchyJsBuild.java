/*
 * Declares the one JavaScript build for the hierarchy module: a single minified bundle, registered
 * under the name "hierarchy-ux", that depends on the web chart and web editors builds. The
 * constructor is private, so INSTANCE is the only object. Five of the other classes here pass TYPE
 * when they make their JsInfo, which ties their scripts to this build.
 */
package com.tridium.hierarchy.ux;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;
import javax.baja.webchart.ux.BWebChartJsBuild;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

/**
 * A collection of local js module files which can be loaded into the DOM.
 *
 */
public class BHierarchyJsBuild extends BJsBuild
{
////////////////////////////////////////////////////////////////
// File
////////////////////////////////////////////////////////////////

  public static final BHierarchyJsBuild INSTANCE = new BHierarchyJsBuild
    (
      /*depend*/  "hierarchy-ux", 
      /*files*/   new BOrd[]{ BOrd.make("module://hierarchy/rc/hierarchy.built.min.js"), }, 
      /*deps*/    new Type[]{ BWebChartJsBuild.TYPE, BWebEditorsJsBuild.TYPE }
    );

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /**
   * Static fields initialise top to bottom, so TYPE is still null while INSTANCE is being
   * constructed.
   */
  public static final Type TYPE = Sys.loadType(BHierarchyJsBuild.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  private BHierarchyJsBuild(String depend, BOrd[] files, Type[] deps)
  {
    // The name, file list and dependency types go straight to BJsBuild; this class adds no state
    // of its own.
    super(depend, files, deps);
  }
}
