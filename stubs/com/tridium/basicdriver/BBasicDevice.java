// Stand-in for the framework's basic driver device (com.tridium.basicdriver).
package com.tridium.basicdriver;

import javax.baja.driver.BDevice;
import javax.baja.sys.*;

public abstract class BBasicDevice extends BDevice
{
  public static final Type TYPE = Sys.loadType(BBasicDevice.class);
  public Type getType() { return TYPE; }
}
