// Stand-in for the framework's display extension of a video recorder (com.tridium.nvideo.display):
// the displays under it.
package com.tridium.nvideo.display;

import com.tridium.videoDriver.display.BIVideoDisplay;
import com.tridium.videoDriver.display.BIVideoDisplayDeviceExt;
import javax.baja.sys.*;

public class BDisplayDeviceExt extends BComponent implements BIVideoDisplayDeviceExt
{
  public BIVideoDisplay[] getAllDisplays() { return getChildren(BIVideoDisplay.class); }
  public static final Type TYPE = Sys.loadType(BDisplayDeviceExt.class);
  public Type getType() { return TYPE; }
}
