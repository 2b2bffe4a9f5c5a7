// Stand-in for the framework's marker of a component that holds a serial port config (javax.baja.serial).
package javax.baja.serial;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BISerialHelperParent extends BInterface
{
  Type TYPE = Sys.loadType(BISerialHelperParent.class);
}
