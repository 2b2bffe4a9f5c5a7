/*
 * Declares the bacnet JavaScript build, a single BJsBuild with id bacnet, the file
 * bacnet.built.min.js and a dependency on the BDriverJsBuild type. Every editor and type extension
 * here names BBacnetJsBuild.TYPE in its JsInfo.
 */
package com.tridium.bacnet.fe;

import javax.baja.driver.ux.BDriverJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

public class BBacnetJsBuild
  extends BJsBuild
{
  public static final BBacnetJsBuild INSTANCE =
    new BBacnetJsBuild("bacnet",
      new BOrd[]{ BOrd.make("module://bacnet/rc/bacnet.built.min.js") },
      new Type[]{ BDriverJsBuild.TYPE });

  ///////////////////////////////////////////////////////////////////////////
  // Type
  ///////////////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetJsBuild.class);

  ///////////////////////////////////////////////////////////////////////////
  // Constructor
  ///////////////////////////////////////////////////////////////////////////

  private BBacnetJsBuild(String id, BOrd[] files, Type[] deps)
  {
    // The constructor is private, so INSTANCE is the only build made; the id, file list and
    // dependency list go to BJsBuild as given.
    super(id, files, deps);
  }
}
