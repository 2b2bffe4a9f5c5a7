/*
 * Declares the search module's JS build as one shared instance. It names a single precompiled,
 * minified bundle and lists the web editors build as its only dependency. The widgets in this
 * package pass its TYPE when they make their JsInfo.
 */
package com.tridium.search.ux;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

/**
 * All the JS files for the Search module
 */
public class BSearchJsBuild
  extends BJsBuild
{

  public static final BSearchJsBuild INSTANCE =
    new BSearchJsBuild("search",
                       new BOrd[]{
                         BOrd.make("module://search/rc/search.built.min.js")
                       },
                       new Type[]{
                         BWebEditorsJsBuild.TYPE,
                       });

  /**
   * Private so that INSTANCE is the only build object; the arguments go unchanged to BJsBuild.
   */
  private BSearchJsBuild(String id, BOrd[] precompiledJsFiles, Type[] dependencies)
  {
    super(id, precompiledJsFiles, dependencies);
  }

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BSearchJsBuild.class);
}
