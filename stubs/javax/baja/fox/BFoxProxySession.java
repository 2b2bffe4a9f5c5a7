// Stand-in for the framework's fox session of a workbench to its station (javax.baja.fox): calls a
// component's remote method there. No workbench session is opened in this station. make() opens
// one to a station on a host: the fox session stand-in to host:port, as the credentials' user
// (foxs is not spoken here; the remote station stand-in takes no remote method calls).
package javax.baja.fox;

import java.util.Optional;
import javax.baja.naming.BHost;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.security.BIUserCredentials;

import com.tridium.fox.sys.BFoxSession;

public abstract class BFoxProxySession extends BFoxSession implements BISession
{
  protected BFoxProxySession(String host, int port, String username) { super(host, port, username); }

  public abstract <T> Optional<T> rpc(BOrd ord, String method, Object... args) throws Exception;

  public static BFoxProxySession make(BHost host, int port, boolean useFoxs, BIUserCredentials credentials)
  {
    return new BFoxProxySession(host.getHostname(), port, credentials.getUsername())
    {
      public <T> Optional<T> rpc(BOrd ord, String method, Object... args) throws Exception
      {
        throw new UnsupportedOperationException("The remote station stand-in takes no remote method calls");
      }
    };
  }
}
