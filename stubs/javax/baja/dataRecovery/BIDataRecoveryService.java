// Stand-in for the framework's data recovery service interface: whether write-ahead data recovery is
// enabled (javax.baja.dataRecovery). No such service is in this tree; looking it up finds none.
package javax.baja.dataRecovery;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIDataRecoveryService extends BInterface
{
  boolean isEnabled();

  Type TYPE = Sys.loadType(BIDataRecoveryService.class);
}
