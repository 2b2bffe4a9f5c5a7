// Stand-in for the workbench's platform session to the local platform daemon (the start's commands):
// "wifi SETUP" sets the controller's Wi-Fi up in the daemon's qnxwifi servlet from a setup file;
// "platform module:NavNodeFactoryType" connects the session, lets the factory add its nav nodes
// (printed) and opens the first node's view on the session, as the workbench's platform tree does.
package station;

import java.io.File;

import javax.baja.sys.Sys;

import com.tridium.niagarad.servlet.qnx.QnxWifiServlet;
import com.tridium.platDaemon.ui.BDaemonSessionView;
import com.tridium.platform.BSessionNavNode;
import com.tridium.platform.BSessionNavNodeFactory;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.LocalSessionUtil;

public final class PlatformSession
{
  static void wifi(Station st, String[] a) throws Exception
  {
    QnxWifiServlet.load(new File(a[0]));
    st.print("qnxwifi servlet set up from " + a[0]);
  }

  static void platform(Station st, String[] a) throws Exception
  {
    BDaemonSession session = LocalSessionUtil.getLocalSession();
    BSessionNavNodeFactory factory = (BSessionNavNodeFactory)Sys.getType(a[0]).getInstance();
    factory.setNavSession(session);
    factory.connect();
    BSessionNavNode[] nodes = factory.getNavNodes();
    st.print("platform session on port " + session.getPort() + ": " + nodes.length + " nodes from " + factory.getType());
    for (BSessionNavNode n : nodes) st.print("  " + n.getViewType());
    if (nodes.length == 0) return;
    BDaemonSessionView view = (BDaemonSessionView)nodes[0].getViewType().getInstance();
    Workbench.shell(st).show(view, javax.baja.naming.BOrd.make("platform:"));
    view.loadSession(session, null);
    st.print("opened " + view.getType() + " on the platform session");
  }

  private PlatformSession() {}
}
