// Stand-in for one of the framework's exporters: a component's properties as "name,value" lines
// (the delimiter is its option) (com.tridium.file.exporters).
package com.tridium.file.exporters;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.baja.file.BExporter;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BComplex;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BComponentToCsv extends BExporter
{
  public static final Property delimiter = newProperty(0, ",");

  public String getFileMimeType() { return "text/csv"; }
  public String getFileExtension() { return "csv"; }

  protected void export(OrdTarget target, OutputStream out, Context cx) throws IOException
  {
    BComplex c = (BComplex)target.get();
    StringBuilder sb = new StringBuilder();
    for (Property p : c.getPropertiesArray())
      sb.append(p.getName()).append(getString(delimiter)).append(c.get(p).toString(cx)).append('\n');
    out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
  }

  public static final Type TYPE = Sys.loadType(BComponentToCsv.class);
  public Type getType() { return TYPE; }
}
