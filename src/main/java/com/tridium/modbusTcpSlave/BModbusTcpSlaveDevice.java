package com.tridium.modbusTcpSlave;

import com.tridium.modbusCore.BModbusDevice;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A modbus slave this station serves over TCP: masters address it by its unit address.
 */
public class BModbusTcpSlaveDevice extends BModbusDevice
{
  /**
   * Any device network can hold this device, since the required parent type is the base
   * BDeviceNetwork.
   */
  public Type getNetworkType() { return BDeviceNetwork.TYPE; }

  /** A slave answers the master's requests; there is nothing for it to ping. */
  public void doPing() {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModbusTcpSlaveDevice.class);
}
