// Stand-in for the framework's fox session to a remote station (com.tridium.fox.sys).
package com.tridium.fox.sys;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFoxSession extends BObject implements javax.baja.naming.BISession
{
  /** Here the workbench's session to its own station in this process, as the user it logged in as. */
  public BFoxSession() { this("admin"); }
  public BFoxSession(String username) { this.username = username; }

  public String getUsername() { return username; }
  public String getStationName() { return Sys.getStation().getStationName(); }
  public int getPort() { return 1911; }
  public javax.baja.sys.BComponent getService(Type type) { return Sys.getService(type); }
  /** The session's context: its user's name as the facet username. */
  public javax.baja.sys.Context getSessionContext() { return new javax.baja.sys.BasicContext(null, javax.baja.sys.BFacets.make("username", javax.baja.sys.BString.make(username))); }
  public javax.baja.naming.BOrd getNavOrd() { return javax.baja.naming.BOrd.make("station:|slot:/"); }
  /** The "fox:USER" ord of a session as this user. */
  public javax.baja.naming.BOrd getAbsoluteOrd() { return javax.baja.naming.BOrd.make("fox:" + username); }
  /** The session's client connection, with its data channel to the remote station. */
  public BFoxClientConnection getConnection() { return connection; }
  private final BFoxClientConnection connection = new BFoxClientConnection(this);
  private final String username;

  /** The framework's calls by code (404: a module's version on the remote station); none answers here. */
  public Object fw(int x, Object a, Object b, Object c, Object d) { return null; }

  public static final Type TYPE = Sys.loadType(BFoxSession.class);
  public Type getType() { return TYPE; }
}
