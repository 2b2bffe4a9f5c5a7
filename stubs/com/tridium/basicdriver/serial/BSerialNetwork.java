// Stand-in for the framework's serial basic network: a basic network with a serial port config
// (com.tridium.basicdriver.serial).
package com.tridium.basicdriver.serial;

import com.tridium.basicdriver.BBasicNetwork;

import javax.baja.serial.BSerialHelper;
import javax.baja.sys.*;

public abstract class BSerialNetwork extends BBasicNetwork
{
  public static final Property serialPortConfig = newProperty(0, new BSerialHelper(), null);
  /** What is wrong with the serial config, null when nothing is. */
  protected String checkSerialConfig() { return null; }
  public BSerialHelper getSerialPortConfig() { return (BSerialHelper)get(serialPortConfig); }

  public static final Type TYPE = Sys.loadType(BSerialNetwork.class);
  public Type getType() { return TYPE; }
}
