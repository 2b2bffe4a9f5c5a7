// Stand-in for the framework's web interface (javax.baja.web.js): an agent the browser runs as
// JavaScript; its JsInfo names the script and the build it loads through.
package javax.baja.web.js;

import javax.baja.sys.BInterface;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIJavaScript extends BInterface
{
  JsInfo getJsInfo(Context cx);

  Type TYPE = Sys.loadType(BIJavaScript.class);
}
