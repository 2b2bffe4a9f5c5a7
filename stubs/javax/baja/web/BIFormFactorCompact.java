// Stand-in for the framework's web marker (javax.baja.web): a JavaScript agent that is fits the compact form factor (a dialog).
package javax.baja.web;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIFormFactorCompact extends BIFormFactor
{
  Type TYPE = Sys.loadType(BIFormFactorCompact.class);
}
