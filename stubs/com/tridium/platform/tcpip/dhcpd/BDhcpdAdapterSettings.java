// Stand-in for the framework's DHCP server settings of one adapter's subnet (com.tridium.platform.tcpip.dhcpd):
// lease times, subnet and mask, the first client address and the number of addresses leased.
package com.tridium.platform.tcpip.dhcpd;

import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDhcpdAdapterSettings extends BComponent
{
  public static final Property defaultLeaseTime = newProperty(0, BRelTime.makeHours(12), BFacets.make("min", BRelTime.makeMinutes(1)));
  public BRelTime getDefaultLeaseTime() { return (BRelTime)get(defaultLeaseTime); }
  public void setDefaultLeaseTime(BRelTime v) { set(defaultLeaseTime, v, null); }
  public static final Property maxLeaseTime = newProperty(0, BRelTime.makeHours(24), BFacets.make("min", BRelTime.makeMinutes(1)));
  public BRelTime getMaxLeaseTime() { return (BRelTime)get(maxLeaseTime); }
  public void setMaxLeaseTime(BRelTime v) { set(maxLeaseTime, v, null); }
  public static final Property subnet = newProperty(0, "", null);
  public String getSubnet() { return getString(subnet); }
  public void setSubnet(String v) { setString(subnet, v, null); }
  public static final Property subnetMask = newProperty(0, "", null);
  public String getSubnetMask() { return getString(subnetMask); }
  public void setSubnetMask(String v) { setString(subnetMask, v, null); }
  public static final Property startClientAddress = newProperty(0, "", null);
  public String getStartClientAddress() { return getString(startClientAddress); }
  public void setStartClientAddress(String v) { setString(startClientAddress, v, null); }
  public static final Property range = newProperty(0, 1, null);
  public int getRange() { return getInt(range); }
  public void setRange(int v) { setInt(range, v, null); }

  public static final Type TYPE = Sys.loadType(BDhcpdAdapterSettings.class);
  public Type getType() { return TYPE; }
}
