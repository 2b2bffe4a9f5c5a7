// Stand-in for the framework's file space of a platform daemon (com.tridium.platform.daemon.file): the
// controller's file system, kept under a folder of this machine. An absolute path is under the
// folder's root; a relative one under the daemon's home, /home/niagara. The controller's system
// folders (/etc, /var/run) and the daemon's home exist from the start.
package com.tridium.platform.daemon.file;

import java.io.File;

import javax.baja.file.FilePath;

public class BDaemonFileSpace
{
  public BDaemonFileSpace(File root)
  {
    this.root = root;
    for (String d : new String[] { "etc", "var/run", HOME.substring(1) }) new File(root, d).mkdirs();
  }

  /** The path on the controller: a relative path is made absolute under the daemon's home. */
  public String absolutePath(FilePath path)
  {
    String body = path.getBody().replace('\\', '/');
    return body.startsWith("/") ? body : HOME + "/" + body;
  }

  /** The file of this machine holding the controller's file. */
  public File toFile(FilePath path) { return new File(root, absolutePath(path).substring(1)); }

  public static final String HOME = "/home/niagara";
  private final File root;
}
