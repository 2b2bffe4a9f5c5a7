// Stand-in for the framework's connection handler to a port of a host (com.tridium.workbench.auth).
package com.tridium.workbench.auth;

import javax.baja.naming.BHost;
import javax.baja.naming.BOrd;

public abstract class BHostCnxHandler extends BCnxHandler
{
  protected BHostCnxHandler(BHost host, int port) { this.host = host; this.port = port; }
  public BOrd getHostOrd() { return host == null ? BOrd.NULL : host.getAbsoluteOrd(); }
  public int getPort() { return port; }
  public void setPort(int port) { this.port = port; }
  public boolean isSecure() { return false; }
  /** The realm: the connection's kind, host and port. */
  public String toAuthenticationRealm() { return host == null ? null : getType().getTypeName() + ":" + host + ":" + port; }

  private final BHost host;
  private int port;
}
