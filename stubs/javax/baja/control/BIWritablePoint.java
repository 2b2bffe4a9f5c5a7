// Stand-in for the framework's marker of points a user can command (javax.baja.control).
package javax.baja.control;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIWritablePoint extends BInterface
{
  Type TYPE = Sys.loadType(BIWritablePoint.class);
}
