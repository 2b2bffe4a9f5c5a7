// Stand-in for the framework's client side of a fox connection: its channels, the data channel
// among them (com.tridium.fox.sys).
package com.tridium.fox.sys;

import com.tridium.fox.sys.data.BDataChannel;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFoxClientConnection extends BFoxConnection
{
  public BFoxClientConnection() { this(null); }
  public BFoxClientConnection(BFoxSession session) { getChannels().data = new BDataChannel(session); }

  public static final Type TYPE = Sys.loadType(BFoxClientConnection.class);
  public Type getType() { return TYPE; }
}
