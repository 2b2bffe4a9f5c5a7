// Stand-in for the framework's alarm JavaScript build (com.tridium.alarm.ux): its bundle, served by the
// framework's alarm module, which is not in this tree.
package com.tridium.alarm.ux;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

public final class BAlarmJsBuild extends BJsBuild
{
  private BAlarmJsBuild()
  {
    super("alarm", new BOrd[] { BOrd.make("module://alarm/rc/alarm.built.min.js") }, new Type[0]);
  }

  public static final BAlarmJsBuild INSTANCE = new BAlarmJsBuild();
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmJsBuild.class);
}
