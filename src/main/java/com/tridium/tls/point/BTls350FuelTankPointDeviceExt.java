package com.tridium.tls.point;

import com.tridium.tls.devices.BTls350FuelTankDevice;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Points extension of a TLS-350 tank: its points read the tank's reports through demuxed proxy
 * extensions.
 */
public class BTls350FuelTankPointDeviceExt extends BTls350PointDeviceExt
{
  public BTls350FuelTankPointDeviceExt() {}

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTls350FuelTankPointDeviceExt.class);

  /**
   * New points under a tank read its reports through demuxed extensions.
   */
  @Override
  public Type getProxyExtType() { return BTls350DemuxedProxyExt.TYPE; }

  @Override
  public Type getDeviceType() { return BTls350FuelTankDevice.TYPE; }

  /**
   * Legal only under a TLS-350 tank device.
   */
  @Override
  public boolean isParentLegal(BComponent parent) { return parent instanceof BTls350FuelTankDevice; }
}
