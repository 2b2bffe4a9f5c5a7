// Stand-in for the framework's fox connection: its channels, of which the file channel
// (com.tridium.fox.sys).
package com.tridium.fox.sys;

import java.io.File;

import com.tridium.fox.sys.file.BFileChannel;

import javax.baja.sys.*;

public class BFoxConnection extends BComponent
{
  public BFoxConnection() { this(new File(".")); }
  public BFoxConnection(File clientHome) { channels = new Channels(new BFileChannel(clientHome)); }

  public Channels getChannels() { return channels; }
  /** The fox session of this connection. */
  public com.tridium.fox.session.FoxSession session() { return session; }
  private final com.tridium.fox.session.FoxSession session = new com.tridium.fox.session.FoxSession(this);

  public static final class Channels
  {
    Channels(BFileChannel f) { file = f; }
    public BFileChannel getFileChannel() { return file; }
    /** The channel of that name: "file", or "data" on a client connection. */
    public javax.baja.sys.BComponent get(String name) { return name.equals("file") ? file : name.equals("data") ? data : null; }
    javax.baja.sys.BComponent data;
    private final BFileChannel file;
  }

  private final Channels channels;
  public static final Type TYPE = Sys.loadType(BFoxConnection.class);
  public Type getType() { return TYPE; }
}
