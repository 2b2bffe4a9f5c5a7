// Stand-in for the framework's modbus core device: a modbus device with its unit address
// (com.tridium.modbusCore).
package com.tridium.modbusCore;

import javax.baja.driver.BDevice;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BModbusDevice extends BDevice
{
  public static final Property deviceAddress = newProperty(0, 1);
  public int getDeviceAddress() { return getInt(deviceAddress); }

  public static final Type TYPE = Sys.loadType(BModbusDevice.class);
  public Type getType() { return TYPE; }
}
