// Stand-in for the framework's access level of the station to its local platform daemon (com.tridium.platform.daemon).
package com.tridium.platform.daemon;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BDaemonAccessLevel extends BFrozenEnum
{
  public static final BDaemonAccessLevel full = new BDaemonAccessLevel(0);
  public static final BDaemonAccessLevel restricted = new BDaemonAccessLevel(1);
  public static final BDaemonAccessLevel DEFAULT = full;

  private BDaemonAccessLevel(int ordinal) { super(ordinal); }

  public static final Type TYPE = Sys.loadType(BDaemonAccessLevel.class);
  public Type getType() { return TYPE; }
}
