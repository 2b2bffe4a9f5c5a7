// Stand-in for the framework's fox connection: its channels, of which the file channel
// (com.tridium.fox.sys).
package com.tridium.fox.sys;

import java.io.File;

import com.tridium.fox.sys.file.BFileChannel;

import javax.baja.sys.*;

public class BFoxConnection extends BComponent
{
  public BFoxConnection() { this(new File(".")); }
  public BFoxConnection(File clientHome) { channels = new Channels(new BFileChannel(clientHome)); channels.owner = this; }

  public Channels getChannels() { return channels; }
  /** The reply lines of a request to the remote station; a client connection sends it. */
  public java.util.List<String> request(String verb, String... args) throws Exception { throw new java.io.IOException("No remote station"); }
  /** The fox session of this connection. */
  public com.tridium.fox.session.FoxSession session() { return session; }
  private final com.tridium.fox.session.FoxSession session = new com.tridium.fox.session.FoxSession(this);

  public static final class Channels
  {
    Channels(BFileChannel f) { file = f; }
    public BFileChannel getFileChannel() { return file; }
    /** The channel of that name: "file", or "data" on a client connection. */
    public javax.baja.sys.BComponent get(String name) { return name.equals("file") ? file : name.equals("data") ? data : null; }
    public com.tridium.fox.sys.data.BDataChannel getDataChannel() { return (com.tridium.fox.sys.data.BDataChannel)data; }
    /** The channel of that name, made of the type on first use and bound to this connection. */
    public synchronized javax.baja.sys.BComponent get(String name, Type type)
    {
      javax.baja.sys.BComponent c = get(name);
      if (c == null) c = others.get(name);
      if (c == null) others.put(name, c = (javax.baja.sys.BComponent)type.getInstance());
      if (c instanceof BFoxChannel) ((BFoxChannel)c).connection = owner;
      return c;
    }
    BFoxConnection owner;
    private final java.util.Map<String, javax.baja.sys.BComponent> others = new java.util.HashMap<>();
    javax.baja.sys.BComponent data;
    private final BFileChannel file;
  }

  private final Channels channels;
  public static final Type TYPE = Sys.loadType(BFoxConnection.class);
  public Type getType() { return TYPE; }
}
