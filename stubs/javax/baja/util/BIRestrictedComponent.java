// Stand-in for the framework's marker of components that restrict what a caller may do (javax.baja.util).
package javax.baja.util;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIRestrictedComponent extends BInterface
{
  Type TYPE = Sys.loadType(BIRestrictedComponent.class);
}
