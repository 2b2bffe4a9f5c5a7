// Stand-in for the framework's fox session to a station (com.tridium.fox.sys): here the session of
// the workbench to its own station in this process, as the user the workbench logged in as.
package com.tridium.fox.sys;

import javax.baja.naming.BISession;
import javax.baja.sys.BObject;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFoxSession extends BObject implements BISession
{
  public BFoxSession() { this("admin"); }
  public BFoxSession(String username) { this.username = username; }

  public String getUsername() { return username; }
  public String getStationName() { return Sys.getStation().getStationName(); }
  public int getPort() { return 1911; }
  public javax.baja.sys.BComponent getService(Type type) { return Sys.getService(type); }
  public Context getSessionContext() { return new BasicContext(); }
  public javax.baja.naming.BOrd getNavOrd() { return javax.baja.naming.BOrd.make("station:|slot:/"); }

  private final String username;

  public static final Type TYPE = Sys.loadType(BFoxSession.class);
  public Type getType() { return TYPE; }
}
