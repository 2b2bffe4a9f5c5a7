// Stand-in for the framework's workbench login dialog handler, an agent on an authentication
// scheme: the login pane of each step of the scheme's login, null past the last
// (javax.baja.workbench.authn).
package javax.baja.workbench.authn;

import javax.baja.security.AuthenticationRealm;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BWbDialogHandler extends BObject
{
  public abstract BCredInputPane getPaneForStep(AuthenticationRealm realm, String realmPrefix, int step, BIObject seedInfo);

  public static final Type TYPE = Sys.loadType(BWbDialogHandler.class);
  public Type getType() { return TYPE; }
}
