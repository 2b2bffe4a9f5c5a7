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
  /** A session to a remote station: the fox server stand-in of another station process on
      host:port (stubs/station/RemoteStation.java), as that station's user. */
  public BFoxSession(String host, int port, String username) { this(username); this.host = host; this.port = port; }
  public boolean isRemote() { return host != null; }
  public String getHost() { return host; }
  /** What an ord resolves to on the remote station: a table, or a copy of a component that sends
      its property sets back. */
  public javax.baja.sys.BObject resolveRemote(javax.baja.naming.BOrd ord) throws Exception { return connection.getChannels().getDataChannel().resolve(ord); }
  private String host;
  private int port;

  public String getUsername() { return username; }
  public String getStationName()
  {
    if (!isRemote()) return Sys.getStation().getStationName();
    try { return connection.session().getRemoteHello().getString("station.name", ""); }
    catch (Exception e) { return ""; }
  }
  public int getPort() { return isRemote() ? port : 1911; }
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
