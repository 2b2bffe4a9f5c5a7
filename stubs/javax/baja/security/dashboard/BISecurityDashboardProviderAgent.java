// Stand-in for the framework's marker of a security dashboard provider found as an agent.
package javax.baja.security.dashboard;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BISecurityDashboardProviderAgent extends BInterface
{
  Type TYPE = Sys.loadType(BISecurityDashboardProviderAgent.class);
}
