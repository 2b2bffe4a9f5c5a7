// Stand-in for the framework's fox session to a remote station (com.tridium.fox.sys).
package com.tridium.fox.sys;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFoxSession extends BObject
{
  /** The framework's calls by code (404: a module's version on the remote station); none answers here. */
  public Object fw(int x, Object a, Object b, Object c, Object d) { return null; }

  public static final Type TYPE = Sys.loadType(BFoxSession.class);
  public Type getType() { return TYPE; }
}
