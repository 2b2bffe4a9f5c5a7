// Stand-in for the framework's callback handing a login module the SCRAM server that ran the
// client's handshake and the username it named (com.tridium.authn).
package com.tridium.authn;

import com.tridium.nre.auth.ScramServer;

import javax.security.auth.callback.Callback;

public class ScramServerCallback implements Callback
{
  public ScramServer getServer() { return server; }
  public void setServer(ScramServer server) { this.server = server; }
  public String getUsername() { return username; }
  public void setUsername(String username) { this.username = username; }
  private ScramServer server;
  private String username;
}
