// Stand-in for the framework's store of a file or folder on this machine's disk (javax.baja.file).
package javax.baja.file;

import java.io.File;

public class BLocalFileStore
{
  public BLocalFileStore(File file) { this.file = file; }

  public File getLocalFile() { return file; }

  private final File file;
}
