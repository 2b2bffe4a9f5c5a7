// Stand-in for the framework's login form agent of an authentication scheme (javax.baja.web.authn).
package javax.baja.web.authn;

import java.io.IOException;

import javax.baja.sys.Context;

public interface BILoginHTMLForm
{
  String getLoginFormHTML(Context context, boolean passwordReset) throws IOException;
}
