// Stand-in for the framework's web profile (javax.baja.web): how a user's browser is served;
// it says which views of a target it offers.
package javax.baja.web;

import javax.baja.agent.AgentInfo;
import javax.baja.sys.BInterface;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIWebProfile extends BInterface
{
  /** Whether the profile offers the view on the target. */
  boolean isViewAvailable(AgentInfo view, BObject target);

  /** The names of the web apps the profile offers, or null for any. */
  default String[] getAppNames() { return null; }

  Type TYPE = Sys.loadType(BIWebProfile.class);
}
