// Stand-in for the framework's fox channel: a named channel of a fox connection, whose requests
// go to the remote station over the connection (com.tridium.fox.sys).
package com.tridium.fox.sys;

import java.util.List;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFoxChannel extends BComponent
{
  public BFoxConnection getConnection() { return connection; }

  /** The remote station's reply lines to the request; its refusal is thrown. */
  protected List<String> request(String verb, String... args) throws Exception { return connection.request(verb, args); }

  BFoxConnection connection;
  public static final Type TYPE = Sys.loadType(BFoxChannel.class);
  public Type getType() { return TYPE; }
}
