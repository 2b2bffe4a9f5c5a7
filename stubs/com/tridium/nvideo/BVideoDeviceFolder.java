// Stand-in for the framework's folder of video devices (com.tridium.nvideo).
package com.tridium.nvideo;

import javax.baja.driver.BDeviceFolder;
import javax.baja.sys.*;

public class BVideoDeviceFolder extends BDeviceFolder
{
  public static final Type TYPE = Sys.loadType(BVideoDeviceFolder.class);
  public Type getType() { return TYPE; }
}
