// Stand-in for the framework's marker type of platform (daemon) connections (com.tridium.workbench.auth).
package com.tridium.workbench.auth;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPlatformCnxType extends BObject
{
  public static final Type TYPE = Sys.loadType(BPlatformCnxType.class);
  public Type getType() { return TYPE; }
}
