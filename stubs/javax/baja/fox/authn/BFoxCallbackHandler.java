// Stand-in for the framework's fox login callback handler of a scheme: the fox server gives it
// the connection's session and runs the scheme's login with it as the JAAS callback handler
// (javax.baja.fox.authn).
package javax.baja.fox.authn;

import com.tridium.fox.session.FoxServerSession;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.security.auth.callback.CallbackHandler;

public abstract class BFoxCallbackHandler extends BObject implements CallbackHandler
{
  public void setSession(FoxServerSession session) { this.session = session; }
  protected FoxServerSession session;
  public static final Type TYPE = Sys.loadType(BFoxCallbackHandler.class);
  public Type getType() { return TYPE; }
}
