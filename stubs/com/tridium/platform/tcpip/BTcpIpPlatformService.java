// Stand-in for the framework's TCP/IP platform service: its host settings hold one adapter per
// network interface of this machine (name, up or down), read when its properties are loaded.
package com.tridium.platform.tcpip;

import java.net.NetworkInterface;
import java.util.Collections;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.platform.BPlatformService;

public class BTcpIpPlatformService extends BPlatformService
{
  public BTcpIpHostSettings getSettings() { return settings; }
  private final BTcpIpHostSettings settings = new BTcpIpHostSettings();

  public void loadPlatformServiceProperties()
  {
    settings.getAdapters().removeAll();
    try
    {
      for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
      {
        BTcpIpAdapterSettings a = new BTcpIpAdapterSettings();
        a.setAdapterId(ni.getName());
        a.setIsAdapterEnabled(ni.isUp());
        settings.getAdapters().add(ni.getName(), a);
      }
    }
    catch (Exception e) { throw new javax.baja.sys.BajaRuntimeException(e); }
  }

  public static final Type TYPE = Sys.loadType(BTcpIpPlatformService.class);
  public Type getType() { return TYPE; }
}
