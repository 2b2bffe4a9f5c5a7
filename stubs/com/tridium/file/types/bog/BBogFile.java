// Stand-in for the framework's bog file (a station database written as XML, com.tridium.file.types.bog):
// read with its components' slot paths and types.
package com.tridium.file.types.bog;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

public class BBogFile extends BObject
{
  public BBogFile(File file) { this.file = file; }
  public File getFile() { return file; }

  /** Each value of the file by slot path, with its type ("module:Type"). */
  public Map<String, String> readTypes() throws Exception
  {
    Map<String, String> out = new LinkedHashMap<>();
    XElem root = XParser.make(file).parse();
    for (XElem p : root.elems("p")) walk(p, "", out);
    return out;
  }

  private static void walk(XElem p, String parent, Map<String, String> out)
  {
    String path = p.get("n", null) == null ? "/" : parent + "/" + p.get("n", "");
    out.put(path, p.get("t", ""));
    for (XElem k : p.elems("p")) walk(k, path.equals("/") ? "" : path, out);
  }

  private final File file;

  public static final Type TYPE = Sys.loadType(BBogFile.class);
  public Type getType() { return TYPE; }
}
