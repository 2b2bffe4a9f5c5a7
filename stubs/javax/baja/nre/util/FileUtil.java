// Stand-in for the framework's file helpers: read a file as text, delete a file or a directory tree.
package javax.baja.nre.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class FileUtil
{
  /** Copies the input to the output. */
  public static void pipe(java.io.InputStream in, java.io.OutputStream out) throws IOException { in.transferTo(out); }
  public static String readString(File f) throws IOException { return Files.readString(f.toPath()); }

  /** Deletes the file, or the directory with all it holds. */
  public static void delete(File f) throws IOException
  {
    File[] kids = f.listFiles();
    if (kids != null) for (File k : kids) delete(k);
    Files.deleteIfExists(f.toPath());
  }

  private FileUtil() {}
}
