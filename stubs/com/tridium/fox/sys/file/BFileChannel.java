// Stand-in for the framework's fox file channel: makes and writes files in the client's file
// space (com.tridium.fox.sys.file).
package com.tridium.fox.sys.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.baja.file.FilePath;
import javax.baja.sys.*;

public class BFileChannel extends BComponent
{
  public BFileChannel() { this(new File(".")); }
  public BFileChannel(File clientHome) { this.home = clientHome; }

  public void makeFile(Object space, FilePath path) throws IOException
  {
    File f = file(path);
    f.getParentFile().mkdirs();
    if (!f.exists() && !f.createNewFile()) throw new IOException("cannot make " + f);
  }

  public OutputStream write(BFoxFileStore store) throws IOException { return new FileOutputStream(file(store.getFilePath())); }

  File file(FilePath p)
  {
    String body = p.getBody();
    while (body.startsWith("^") || body.startsWith("!") || body.startsWith("/")) body = body.substring(1);
    return new File(home, body);
  }

  private final File home;
  public static final Type TYPE = Sys.loadType(BFileChannel.class);
  public Type getType() { return TYPE; }
}
