// Stand-in for the framework's daemon directory listing request (com.tridium.platform.daemon.message):
// the answer names the directory's absolute path on the controller and its entries.
package com.tridium.platform.daemon.message;

import java.io.File;
import java.io.FileNotFoundException;

import javax.baja.file.FilePath;
import javax.baja.xml.XElem;

import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.file.BDaemonFileSpace;

public class GetDirectoryMessage extends XmlResponseMessage
{
  public GetDirectoryMessage(FilePath path, boolean recursive, boolean hidden, boolean absolute, BDaemonFileSpace space)
  {
    this.path = path;
    this.space = space;
  }

  public String getMessageString() { return "dir"; }

  public XElem respond(BDaemonSession session) throws Exception
  {
    File dir = space.toFile(path);
    if (!dir.isDirectory()) throw new FileNotFoundException(space.absolutePath(path));
    XElem x = new XElem("directory").setAttr("path", space.absolutePath(path));
    String[] names = dir.list();
    java.util.Arrays.sort(names);
    for (String n : names) x.addContent(new XElem(new File(dir, n).isDirectory() ? "dir" : "file").setAttr("name", n));
    return x;
  }

  private final FilePath path;
  private final BDaemonFileSpace space;
}
