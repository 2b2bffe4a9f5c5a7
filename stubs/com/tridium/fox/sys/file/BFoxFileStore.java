// Stand-in for the framework's file of a fox client's file space (com.tridium.fox.sys.file).
package com.tridium.fox.sys.file;

import javax.baja.file.FilePath;
import javax.baja.sys.*;

public class BFoxFileStore extends BObject
{
  public BFoxFileStore(Object space, FilePath path) { this.path = path; }
  public FilePath getFilePath() { return path; }

  private final FilePath path;
  public static final Type TYPE = Sys.loadType(BFoxFileStore.class);
  public Type getType() { return TYPE; }
}
