package com.tridium.opcUaClient;

import javax.baja.driver.BDeviceFolder;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A folder of OPC UA devices under the OPC UA network.
 */
public class BOpcUaDeviceFolder extends BDeviceFolder
{
  /**
   * The cast fails if this folder sits under any other network type.
   */
  public BOpcUaNetwork getOpcUaNetwork() { return (BOpcUaNetwork)getNetwork(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOpcUaDeviceFolder.class);
}
