/*
 * Declares the single ndio JavaScript build under id "ndio": one minified bundle that depends on
 * the driver build. The type extensions and editors in this module name its TYPE in their JsInfo.
 */
package com.tridium.ndio.fe;

import javax.baja.driver.ux.BDriverJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

/**
 * BNdioJsBuild
 *
 */
public class BNdioJsBuild
  extends BJsBuild
{
  /**
   * Private, so INSTANCE is the only build object.
   */
  private BNdioJsBuild(String id, BOrd[] files, Type[] deps) { super(id, files, deps); }

  // singleton
  public final static BNdioJsBuild INSTANCE = new BNdioJsBuild("ndio", 
    new BOrd[] {
      BOrd.make("module://ndio/rc/ndio.built.min.js"),
    }, 
    new Type[] {
      BDriverJsBuild.TYPE,
    });

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNdioJsBuild.class);
}
