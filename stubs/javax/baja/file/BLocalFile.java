// Stand-in for the framework's file object: a local file or a read-only module resource (javax.baja.file).
package javax.baja.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLocalFile extends BObject implements BIFile
{
  public BLocalFile(File f) { this.file = f; this.url = null; }
  public BLocalFile(URL u) { this.file = null; this.url = u; }

  public File getLocalFile() { return file; }
  public String getFileName() { return file != null ? file.getName() : url.getPath().substring(url.getPath().lastIndexOf('/') + 1); }
  public boolean exists() { return file == null || file.exists(); }
  public long getSize() { return file != null ? file.length() : -1; }
  public InputStream getInputStream() throws IOException { return file != null ? new FileInputStream(file) : url.openStream(); }
  public OutputStream getOutputStream() throws IOException
  {
    if (file == null) throw new IOException("Read-only module resource: " + url);
    if (file.getParentFile() != null) file.getParentFile().mkdirs();
    return new FileOutputStream(file);
  }
  public byte[] read() throws IOException { try (InputStream in = getInputStream()) { return in.readAllBytes(); } }
  public void write(byte[] b) throws IOException { try (OutputStream out = getOutputStream()) { out.write(b); } }

  private final File file;
  private final URL url;
  public static final Type TYPE = Sys.loadType(BLocalFile.class);
  public Type getType() { return TYPE; }
}
