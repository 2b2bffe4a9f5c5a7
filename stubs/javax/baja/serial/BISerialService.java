// Stand-in for the framework's serial service interface: the station service that hands out the
// host's serial ports by name (javax.baja.serial).
package javax.baja.serial;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BISerialService extends BInterface
{
  BISerialPort openPort(String name, String owner) throws PortNotFoundException, PortDeniedException;
  String[] getPortNames();
  String getCurrentOwner(String portName) throws PortNotFoundException;
  /** Loads the ports from the platform on first use. */
  void checkPropertiesLoaded();

  Type TYPE = Sys.loadType(BISerialService.class);
}
