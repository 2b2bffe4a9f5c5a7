// Stand-in for the framework's folder of history exports under a device (javax.baja.driver.history).
package javax.baja.driver.history;

import javax.baja.sys.*;

public class BArchiveFolder extends BComponent implements BIArchiveFolder
{
  public Type getArchiveFolderType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BArchiveFolder.class);
  public Type getType() { return TYPE; }
}
