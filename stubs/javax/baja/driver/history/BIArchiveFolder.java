// Stand-in for the framework's folder of history imports and exports (javax.baja.driver.history).
package javax.baja.driver.history;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIArchiveFolder extends BInterface
{
  /** The type of the folders made inside this one. */
  Type getArchiveFolderType();

  Type TYPE = Sys.loadType(BIArchiveFolder.class);
}
