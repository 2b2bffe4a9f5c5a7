// Stand-in for the framework's file helpers: the default writer puts a stream into the file an
// ord names (file:^path under the user home, file:/path), making its folder (javax.baja.file).
package javax.baja.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.baja.naming.BOrd;
import javax.baja.sys.Context;

public final class BajaFileUtil
{
  public interface BajaFileWriter
  {
    boolean isWritable(BOrd fileOrd, Context cx);
    void replaceFile(BOrd fileOrd, InputStream in, Context cx) throws IOException;
  }

  public static BajaFileWriter getDefaultFileWriter() { return DEFAULT; }

  private static final BajaFileWriter DEFAULT = new BajaFileWriter()
  {
    public boolean isWritable(BOrd fileOrd, Context cx)
    {
      File f = file(fileOrd);
      if (f == null) return false;
      File d = f.getAbsoluteFile().getParentFile();
      while (d != null && !d.exists()) d = d.getParentFile();
      return d != null && d.canWrite() && (!f.exists() || f.canWrite());
    }

    public void replaceFile(BOrd fileOrd, InputStream in, Context cx) throws IOException
    {
      File f = file(fileOrd);
      if (f == null) throw new IOException("Not a file: " + fileOrd);
      f.getAbsoluteFile().getParentFile().mkdirs();
      Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private File file(BOrd ord)
    {
      javax.baja.naming.OrdQuery[] q = ord.parse();
      // A file to be written may lie in a folder not made yet.
      if (q[q.length - 1] instanceof FilePath && !q[q.length - 1].getBody().startsWith("//")) return FilePath.localFile(q[q.length - 1].getBody());
      Object o = ord.get();
      return o instanceof BLocalFile ? ((BLocalFile)o).getLocalFile() : null;
    }
  };

  /** The file's contents as UTF-8 text. */
  public static String readString(BIFile file) throws IOException
  {
    try (InputStream in = file.getInputStream()) { return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8); }
  }

  private BajaFileUtil() {}
}
