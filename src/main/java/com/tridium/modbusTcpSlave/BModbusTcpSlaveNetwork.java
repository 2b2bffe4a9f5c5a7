package com.tridium.modbusTcpSlave;

import javax.baja.driver.BDeviceFolder;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The network of modbus slaves this station serves over TCP, on its server port.
 */
public class BModbusTcpSlaveNetwork
  extends BDeviceNetwork
{
  /**
   * The TCP port masters connect to; it defaults to 502, the well-known modbus TCP port.
   */
  public static final Property port = newProperty(0, new BServerPort(), null);

  public BServerPort getPort() { return (BServerPort)get(port); }

  /**
   * Only modbus TCP slave devices may be added to this network.
   */
  public Type getDeviceType() { return BModbusTcpSlaveDevice.TYPE; }
  public Type getDeviceFolderType() { return BDeviceFolder.TYPE; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModbusTcpSlaveNetwork.class);
}
