package com.tridium.modbusTcpSlave.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.tridium.modbusTcpSlave.BModbusTcpSlaveDevice;

import org.junit.jupiter.api.Test;

import station.Script;

/** The slave device manager as the workbench opens it. */
class ModbusTcpSlaveDeviceManagerTest
{
  @Test
  void newDeviceIsATcpSlaveDevice() throws Exception
  {
    Script s = new Script();
    // The dialog's answers fill the new device before New runs, so the device created under /S
    // must carry deviceAddress 5.
    s.run("add / S baja:Folder\nview /S modbusTcpSlave:ModbusTcpSlaveDeviceManager\nanswer ok name=U deviceAddress=5\ncommand New\n");
    assertEquals(5, ((BModbusTcpSlaveDevice)s.get("/S/U")).getDeviceAddress());
  }
}
