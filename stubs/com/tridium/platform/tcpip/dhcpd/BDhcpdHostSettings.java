// Stand-in for the framework's DHCP server settings of a host (com.tridium.platform.tcpip.dhcpd): one
// BDhcpdAdapterSettings per subnet served, named by its adapter.
package com.tridium.platform.tcpip.dhcpd;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDhcpdHostSettings extends BComponent
{
  public static final Property dhcpdSubnets = newProperty(0, new BComponent(), null);
  public BComponent getDhcpdSubnets() { return (BComponent)get(dhcpdSubnets); }

  public static final Type TYPE = Sys.loadType(BDhcpdHostSettings.class);
  public Type getType() { return TYPE; }
}
