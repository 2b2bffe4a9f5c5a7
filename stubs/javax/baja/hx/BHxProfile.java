// Stand-in for the framework's hx web profile (javax.baja.hx): pages written on the station as
// HTML. It offers the servlet, hx, workbench and px views of a target and the JavaScript views of
// the full-page (max) form factor; its web environment is the hx one.
package javax.baja.hx;

import javax.baja.agent.AgentInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.BIWebProfile;
import javax.baja.web.IWebEnv;
import javax.baja.web.js.BIJavaScript;

import com.tridium.web.WebEnv;

public class BHxProfile extends BSingleton implements BIWebProfile
{
  public static final BHxProfile INSTANCE = new BHxProfile();
  protected BHxProfile() {}

  public static IWebEnv webEnv() { return WebEnv.INSTANCE; }

  public boolean isViewAvailable(AgentInfo view, BObject target)
  {
    return !view.getAgentType().is(BIJavaScript.TYPE) || view.getAgentType().is(BIFormFactorMax.TYPE);
  }

  public static final Type TYPE = Sys.loadType(BHxProfile.class);
  public Type getType() { return TYPE; }
}
