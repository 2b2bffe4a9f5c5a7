/*
 * Defines the one JS build for the kitControl module: a single minified bundle that depends on the
 * alarm and web editors builds. The type extensions in this module point their scripts at this
 * build's TYPE.
 */
package com.tridium.kitControl;

import com.tridium.alarm.ux.BAlarmJsBuild;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

/**
 * The BKitControlJsBuild defines the files and types which are
 * included in a optimized build of JS build module.
 */
public final class BKitControlJsBuild
  extends BJsBuild
{

  /**
   * This is the only instance, because the constructor is private; it lists one file ord and
   * passes two build types to BJsBuild as dependencies.
   */
  public static final BKitControlJsBuild INSTANCE = new BKitControlJsBuild(
    "kitControl",
    new BOrd[]{
      BOrd.make("module://kitControl/rc/kitControl.built.min.js")
    },
    new Type[]{BAlarmJsBuild.TYPE, BWebEditorsJsBuild.TYPE});

  ////////////////////////////////////////////////////////////////
  // BObject
  ////////////////////////////////////////////////////////////////

  public Type getType()
  {
    return TYPE;
  }

  /**
   * Static fields are assigned in textual order, so TYPE is still null while INSTANCE is being
   * constructed.
   */
  public static final Type TYPE = Sys.loadType(BKitControlJsBuild.class);

  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  private BKitControlJsBuild(String id, BOrd[] files, Type[] deps)
  {
    super(id, files, deps);
  }

}
