/*
 * Defines the kitIo JavaScript build as one shared instance with id kitIo, bundling the minified
 * kitIo.built.min.js and requiring the driver JavaScript build; the type extension and editor
 * point at it through TYPE.
 */
package com.tridium.kitIo.fe;

import javax.baja.driver.ux.BDriverJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

public class BKitIoJsBuild extends BJsBuild {

    /**
     * Private, so INSTANCE is the only build object.
     */
    private BKitIoJsBuild(
      String id,
      BOrd[] deps,
      Type[] requires)
  {
      super(id, deps, requires);
  }

  /*---javax.baja.sys.Type---*/
  @Override
  public javax.baja.sys.Type getType() { return TYPE; }
  public static final javax.baja.sys.Type TYPE = Sys.loadType(BKitIoJsBuild.class);
    
    public static final BKitIoJsBuild INSTANCE = new BKitIoJsBuild("kitIo",new BOrd[] { BOrd.make("module://kitIo/rc/kitIo.built.min.js") }, new Type[] { BDriverJsBuild.TYPE });
}
