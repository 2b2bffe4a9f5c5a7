// Stand-in for the framework's exporter: an agent that writes its target (an ord target) as a
// file of one mime type; its properties are its options (javax.baja.file).
package javax.baja.file;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.naming.OrdTarget;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BExporter extends BComponent
{
  public abstract String getFileMimeType();
  public abstract String getFileExtension();

  /** Writes the target to the stream. */
  protected abstract void export(OrdTarget target, OutputStream out, Context cx) throws IOException;

  public InputStream transform(OrdTarget target, Context cx) throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    export(target, out, cx);
    return new ByteArrayInputStream(out.toByteArray());
  }

  public static final Type TYPE = Sys.loadType(BExporter.class);
  public Type getType() { return TYPE; }
}
