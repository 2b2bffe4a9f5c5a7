// Stand-in for the framework's session to a host or station, the base remote ords resolve through (javax.baja.naming).
package javax.baja.naming;

import javax.baja.sys.BInterface;
import javax.baja.sys.Context;

public interface BISession extends BInterface
{
  /** The context of the session's user. */
  default Context getSessionContext() { return null; }
  default BOrd getNavOrd() { return BOrd.NULL; }
  /** The ord that reaches the session from anywhere. */
  default BOrd getAbsoluteOrd() { return getNavOrd(); }
}
