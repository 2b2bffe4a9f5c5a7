/*
 * Declares the single JavaScript build for the nrio module. It names the build "nrio", lists one
 * minified bundle and depends on the driver build type. The other classes here pass
 * BNrioJsBuild.TYPE to JsInfo.make, which ties each of their scripts to this build.
 */
package com.tridium.nrio.baja;

import javax.baja.driver.ux.BDriverJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

/**
 * BNrioJsBuild exports the javascript files for the nrio module to the browser.
 *
 **/
public class BNrioJsBuild extends BJsBuild
{
////////////////////////////////////////////////////////////////
// Instance
////////////////////////////////////////////////////////////////

  public static final BNrioJsBuild INSTANCE = new BNrioJsBuild("nrio",
    new BOrd[] {
      BOrd.make("module://nrio/rc/nrio.built.min.js")
    },
    new Type[] {
      BDriverJsBuild.TYPE
    });

  /**
   * @return type
   */
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BNrioJsBuild.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  private BNrioJsBuild(String name, BOrd[] files, Type[] deps)
  {
    // The constructor is private, so INSTANCE is the only object; the name, the bundle ords and
    // the dependency types go straight to BJsBuild.
    super(name, files, deps);
  }
}
