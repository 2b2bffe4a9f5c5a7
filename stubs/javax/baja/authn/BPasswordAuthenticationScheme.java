// Stand-in for the framework's base of an authentication scheme that checks a password: a scheme
// under the authentication service's folder, named, with its JAAS login configuration and the
// authenticator new users of the scheme get (javax.baja.authn).
package javax.baja.authn;

import javax.baja.security.BAbstractAuthenticator;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.security.auth.login.Configuration;

public abstract class BPasswordAuthenticationScheme extends BComponent
{
  public abstract String getSchemeName();
  public abstract Configuration getLoginConfiguration();
  public abstract BAbstractAuthenticator getDefaultAuthenticator();
  public static final Type TYPE = Sys.loadType(BPasswordAuthenticationScheme.class);
  public Type getType() { return TYPE; }
}
