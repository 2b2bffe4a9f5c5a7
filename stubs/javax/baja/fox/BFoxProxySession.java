// Stand-in for the framework's workbench fox session to a station on a host: the fox session
// stand-in to host:port, as the credentials' user (javax.baja.fox). Foxs is not spoken here.
package javax.baja.fox;

import com.tridium.fox.sys.BFoxSession;

import javax.baja.naming.BHost;
import javax.baja.security.BIUserCredentials;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFoxProxySession extends BFoxSession
{
  public BFoxProxySession(String host, int port, String username) { super(host, port, username); }

  public static BFoxProxySession make(BHost host, int port, boolean useFoxs, BIUserCredentials credentials)
  {
    return new BFoxProxySession(host.getHostname(), port, credentials.getUsername());
  }

  public static final Type TYPE = Sys.loadType(BFoxProxySession.class);
  public Type getType() { return TYPE; }
}
