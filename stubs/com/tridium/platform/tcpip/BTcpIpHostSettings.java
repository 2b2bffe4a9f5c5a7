// Stand-in for the framework's TCP/IP host settings: the adapters' settings.
package com.tridium.platform.tcpip;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTcpIpHostSettings extends BComponent
{
  public BComponent getAdapters() { return adapters; }
  private final BComponent adapters = new BComponent();

  public static final Type TYPE = Sys.loadType(BTcpIpHostSettings.class);
  public Type getType() { return TYPE; }
}
