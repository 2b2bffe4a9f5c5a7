// Stand-in for the framework's agent adding nav nodes below a platform session (com.tridium.platform):
// told the session, connect() sets the nodes it offers.
package com.tridium.platform;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BSessionNavNodeFactory extends BObject
{
  public abstract void connect();

  public Object getNavSession() { return session; }
  public void setNavSession(Object session) { this.session = session; }
  public BSessionNavNode[] getNavNodes() { return nodes; }
  public void setNavNodes(BSessionNavNode[] nodes) { this.nodes = nodes; }

  private Object session;
  private BSessionNavNode[] nodes = new BSessionNavNode[0];

  public static final Type TYPE = Sys.loadType(BSessionNavNodeFactory.class);
  public Type getType() { return TYPE; }
}
