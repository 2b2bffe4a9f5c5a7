// Stand-in for the framework's session to a station (javax.baja.naming).
package javax.baja.naming;

import javax.baja.sys.BInterface;
import javax.baja.sys.Context;

public interface BISession extends BInterface
{
  Context getSessionContext();
  BOrd getNavOrd();
}
