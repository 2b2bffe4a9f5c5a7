// Stand-in for the framework's modbus device manager: its model makes new devices through
// getModbusDeviceInstance() and shows their address (com.tridium.modbusCore.ui).
package com.tridium.modbusCore.ui;

import com.tridium.modbusCore.BModbusDevice;

import javax.baja.driver.ui.device.BDeviceManager;
import javax.baja.driver.ui.device.DeviceModel;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrTypeInfo;

public abstract class BModbusDeviceManager extends BDeviceManager
{
  public class ModbusModel extends DeviceModel
  {
    public ModbusModel(BModbusDeviceManager manager) { super(manager); }

    protected MgrColumn[] makeColumns() { return new MgrColumn[] { new MgrColumn.Name(), new MgrColumn.Type(), new MgrColumn.Prop(BModbusDevice.deviceAddress, MgrColumn.EDITABLE) }; }

    public BComponent newInstance(MgrTypeInfo type) { return getModbusDeviceInstance(); }

    protected BModbusDevice getModbusDeviceInstance() { return (BModbusDevice)getNewTypes()[0].newInstance(); }
  }

  public static final Type TYPE = Sys.loadType(BModbusDeviceManager.class);
}
