// Stand-in for the framework's dev-driver IP address and port (com.tridium.ndriver.datatypes).
package com.tridium.ndriver.datatypes;

import javax.baja.sys.*;

public class BIpAddress extends BAddress
{
  public static final Property ipAddress = newProperty(0, "", null);
  public static final Property port = newProperty(0, 0, null);
  public String getIpAddress() { return getString(ipAddress); }
  public int getPort() { return getInt(port); }

  public BIpAddress() {}
  public BIpAddress(String ip, int port) { setString(ipAddress, ip, null); setInt(BIpAddress.port, port, null); }
  public Object getAddress() { return getIpAddress() + ":" + getPort(); }

  public static final Type TYPE = Sys.loadType(BIpAddress.class);
  public Type getType() { return TYPE; }
}
