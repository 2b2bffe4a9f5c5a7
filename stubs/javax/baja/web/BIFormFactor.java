// Stand-in for the framework's form-factor marker (javax.baja.web): a JavaScript agent sized for a page part.
package javax.baja.web;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIFormFactor extends BInterface
{
  Type TYPE = Sys.loadType(BIFormFactor.class);
}
