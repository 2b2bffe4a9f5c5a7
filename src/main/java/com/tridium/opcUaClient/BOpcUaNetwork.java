package com.tridium.opcUaClient;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The OPC UA client network: the OPC UA servers this station reads from, as devices.
 */
public class BOpcUaNetwork extends BDeviceNetwork
{
  /**
   * Its devices are OPC UA devices, grouped in OPC UA device folders.
   */
  public Type getDeviceType() { return BOpcUaDevice.TYPE; }
  public Type getDeviceFolderType() { return BOpcUaDeviceFolder.TYPE; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOpcUaNetwork.class);
}
