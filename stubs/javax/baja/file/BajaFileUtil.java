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
      Object o = ord.get();
      return o instanceof BLocalFile ? ((BLocalFile)o).getLocalFile() : null;
    }
  };

  private BajaFileUtil() {}
}
