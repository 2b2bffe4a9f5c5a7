// Stand-in for the framework's fox session of a workbench to its station (javax.baja.fox): calls a
// component's remote method there. No workbench session is opened in this station.
package javax.baja.fox;

import java.util.Optional;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;

public abstract class BFoxProxySession extends BObject implements BISession
{
  public abstract <T> Optional<T> rpc(BOrd ord, String method, Object... args) throws Exception;
}
