// Stand-in for the framework's web login callback handler of a scheme: the login servlet hands it
// each login request of a session (handleRequest), then runs the scheme's login with it as the
// JAAS callback handler (javax.baja.web.authn).
package javax.baja.web.authn;

import java.io.IOException;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.security.auth.callback.CallbackHandler;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class BWebCallbackHandler extends BObject implements CallbackHandler
{
  public abstract int handleRequest(HttpServletRequest req, HttpServletResponse resp) throws IOException;
  public abstract String getUsername();
  public static final Type TYPE = Sys.loadType(BWebCallbackHandler.class);
  public Type getType() { return TYPE; }
}
