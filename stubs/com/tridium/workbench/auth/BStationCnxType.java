// Stand-in for the framework's marker type of station (fox) connections (com.tridium.workbench.auth).
package com.tridium.workbench.auth;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStationCnxType extends BObject
{
  public static final Type TYPE = Sys.loadType(BStationCnxType.class);
  public Type getType() { return TYPE; }
}
