// Stand-in for the framework's file interface: a file's streams (javax.baja.file).
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIFile extends BInterface
{
  InputStream getInputStream() throws IOException;
  OutputStream getOutputStream() throws IOException;

  Type TYPE = Sys.loadType(BIFile.class);
}
