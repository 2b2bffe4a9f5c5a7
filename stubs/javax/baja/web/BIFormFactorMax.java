// Stand-in for the framework's web marker (javax.baja.web): a JavaScript agent that is fits the max form factor (a whole view).
package javax.baja.web;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIFormFactorMax extends BIFormFactor
{
  Type TYPE = Sys.loadType(BIFormFactorMax.class);
}
