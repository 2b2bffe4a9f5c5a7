// Stand-in for the framework's local file system (javax.baja.file): folders made on this machine's
// disk, file paths read as FilePath.resolveFile reads them.
package javax.baja.file;

import java.io.File;
import java.io.IOException;

public final class BFileSystem
{
  public static final BFileSystem INSTANCE = new BFileSystem();

  /** The folder of the path, made with its parents when missing. */
  public BDirectory makeDir(FilePath path) throws IOException
  {
    File dir = FilePath.localFile(path.getBody());
    if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot make folder " + dir);
    return new BDirectory(new BLocalFileStore(dir));
  }

  private BFileSystem() {}
}
