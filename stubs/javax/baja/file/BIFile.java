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
  /** Replaces the file's contents with the bytes. */
  default void write(byte[] bytes) throws IOException { try (OutputStream out = getOutputStream()) { out.write(bytes); } }

  Type TYPE = Sys.loadType(BIFile.class);
}
