/*
 * Supplies the navigation children of a daemon session: on connect it offers one node that opens
 * BWifiConfiguration for that session, or an empty list when the host lacks the required servlet.
 */
package com.tridium.platwifi.ui.daemon;

import com.tridium.platform.BSessionNavNode;
import com.tridium.platform.BSessionNavNodeFactory;
import com.tridium.platform.daemon.BDaemonSession;

import javax.baja.agent.BIAgent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWifiNavNodeFactory extends BSessionNavNodeFactory implements BIAgent {
  /**
   * Reports no equivalence with any object, including itself.
   */
  public boolean equivalent(Object obj) { return false; }

  public String toString(Context context) { return null; }

  public void connect() {
    // If the daemon supports the qnxwifi servlet add the wifi configuration node
    BDaemonSession session = (BDaemonSession)getNavSession();
    // getNavSession is cast to BDaemonSession, so this factory assumes a daemon session; the node
    // list is replaced on each connect.
    if (session.getHostProperties().supportsServlet("qnxwifi")) {
      setNavNodes(new BSessionNavNode[]{
        new BSessionNavNode(session, BWifiConfiguration.TYPE) });
    } else {
      setNavNodes(new BSessionNavNode[0]);
    }
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWifiNavNodeFactory.class);

}
