// Stand-in for the framework's device base of the ndriver toolkit (com.tridium.ndriver): a device
// in fatal fault while its network is (as an unlicensed network is).
package com.tridium.ndriver;

import javax.baja.driver.BDevice;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BNDevice extends BDevice
{
  public boolean isFatalFault() { return getNetwork() != null && getNetwork().isFatalFault(); }

  public static final Type TYPE = Sys.loadType(BNDevice.class);
  public Type getType() { return TYPE; }
}
