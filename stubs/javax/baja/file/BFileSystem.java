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

  /** The file of the path, its folder made when missing (the file itself is made when written). */
  public BIFile makeFile(FilePath path) throws IOException
  {
    File f = FilePath.localFile(path.getBody());
    if (!f.getAbsoluteFile().getParentFile().isDirectory() && !f.getAbsoluteFile().getParentFile().mkdirs()) throw new IOException("Cannot make folder of " + f);
    return new BLocalFile(f);
  }

  /** Deletes the file of the path, if there is one. */
  public void delete(FilePath path) { FilePath.localFile(path.getBody()).delete(); }

  private BFileSystem() {}
}
