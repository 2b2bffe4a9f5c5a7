// Stand-in for the framework's daemon request for a file's header (com.tridium.platform.daemon.message).
package com.tridium.platform.daemon.message;

import java.io.File;

import javax.baja.file.FilePath;

import com.tridium.platform.daemon.file.BDaemonFileSpace;
import com.tridium.platform.daemon.file.FileHeaderInfo;

public class FileHeaderMessage
{
  public FileHeaderMessage(FilePath path, BDaemonFileSpace space) { this.path = path; this.space = space; }

  /** The header of the file in the space, null when there is none. */
  public FileHeaderInfo headerIn(BDaemonFileSpace space)
  {
    File f = space.toFile(path);
    return f.exists() ? new FileHeaderInfo(space.absolutePath(path), f.isDirectory(), f.length()) : null;
  }

  private final FilePath path;
  private final BDaemonFileSpace space;
}
