// Stand-in for the framework's web menu agent (javax.baja.webeditors.menu): a script adding
// entries to an object's menu in the browser.
package javax.baja.webeditors.menu;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BIJavaScript;

public interface BIJavaScriptMenuAgent extends BIJavaScript
{
  Type TYPE = Sys.loadType(BIJavaScriptMenuAgent.class);
}
