// Stand-in for the framework's folder in a file space (javax.baja.file).
package javax.baja.file;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDirectory extends BObject
{
  public BDirectory(BLocalFileStore store) { this.store = store; }

  public BLocalFileStore getStore() { return store; }

  private final BLocalFileStore store;
  public static final Type TYPE = Sys.loadType(BDirectory.class);
  public Type getType() { return TYPE; }
}
