// Stand-in for the framework's nav node below a platform session (com.tridium.platform): it opens its view on the session.
package com.tridium.platform;

import javax.baja.sys.Type;

import com.tridium.platform.daemon.BDaemonSession;

public class BSessionNavNode
{
  public BSessionNavNode(BDaemonSession session, Type viewType) { this.session = session; this.viewType = viewType; }

  public BDaemonSession getSession() { return session; }
  public Type getViewType() { return viewType; }

  private final BDaemonSession session;
  private final Type viewType;
}
