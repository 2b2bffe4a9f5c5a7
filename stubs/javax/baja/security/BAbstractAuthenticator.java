// Stand-in for the framework's base of a user's authenticator, the credentials its
// authentication scheme checks (javax.baja.security).
package javax.baja.security;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAbstractAuthenticator extends BComponent
{
  public static final Type TYPE = Sys.loadType(BAbstractAuthenticator.class);
  public Type getType() { return TYPE; }
}
