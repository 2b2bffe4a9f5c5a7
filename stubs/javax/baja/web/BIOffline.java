// Stand-in for the framework's web marker (javax.baja.web): a JavaScript agent that is usable offline, when the browser has no station connection.
package javax.baja.web;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIOffline extends BInterface
{
  Type TYPE = Sys.loadType(BIOffline.class);
}
