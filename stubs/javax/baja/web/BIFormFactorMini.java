// Stand-in for the framework's web marker (javax.baja.web): a JavaScript agent that is fits the mini form factor (a field editor in a property sheet row).
package javax.baja.web;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIFormFactorMini extends BIFormFactor
{
  Type TYPE = Sys.loadType(BIFormFactorMini.class);
}
