/*
 * Workbench manager for Modbus TCP slave devices, reusing the generic Modbus device manager but
 * plugging in a model whose offered type and created instances are the TCP slave device.
 */
package com.tridium.modbusTcpSlave.ui;

import com.tridium.modbusCore.BModbusDevice;
import com.tridium.modbusCore.ui.BModbusDeviceManager;
import com.tridium.modbusTcpSlave.BModbusTcpSlaveDevice;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

public class BModbusTcpSlaveDeviceManager extends BModbusDeviceManager
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModbusTcpSlaveDeviceManager.class);

  /**
   * Overrides the inherited model factory so this manager uses the TCP slave model below.
   */
  protected MgrModel makeModel() { return new ModbusTcpSlaveModel(this); }

// Model

  public class ModbusTcpSlaveModel extends BModbusDeviceManager.ModbusModel
  {
    ModbusTcpSlaveModel(BModbusTcpSlaveDeviceManager manager)
    {
      super(manager);
    }

    public MgrTypeInfo[] getNewTypes()
    {
      // A single-entry array, so the TCP slave device is the only new type offered.
      return MgrTypeInfo.makeArray(BModbusTcpSlaveDevice.TYPE);
    }

    protected BModbusDevice getModbusDeviceInstance()
    {
      return new BModbusTcpSlaveDevice();
    }
  }
}
