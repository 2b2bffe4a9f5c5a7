package com.tridium.tls.point;

import com.tridium.tls.devices.BTls350ConsoleDevice;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Points extension of the TLS-350 console device: its points are the liquid sensors' status
 * points (BTls350LiqSenStaProxyExt).
 */
public class BTls350ConsoleDevicePointDeviceExt extends BTls350PointDeviceExt
{
  public BTls350ConsoleDevicePointDeviceExt() {}

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTls350ConsoleDevicePointDeviceExt.class);

  /**
   * New points under the console device get liquid sensor status extensions.
   */
  @Override
  public Type getProxyExtType() { return BTls350LiqSenStaProxyExt.TYPE; }

  @Override
  public Type getDeviceType() { return BTls350ConsoleDevice.TYPE; }

  /**
   * Legal only under the console device, which keeps these points off tank devices.
   */
  @Override
  public boolean isParentLegal(BComponent parent) { return parent instanceof BTls350ConsoleDevice; }
}
