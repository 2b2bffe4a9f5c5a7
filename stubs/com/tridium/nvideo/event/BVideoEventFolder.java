// Stand-in for the framework's folder of video event points (com.tridium.nvideo.event).
package com.tridium.nvideo.event;

import javax.baja.driver.point.BPointFolder;
import javax.baja.sys.*;

public class BVideoEventFolder extends BPointFolder
{
  public static final Type TYPE = Sys.loadType(BVideoEventFolder.class);
  public Type getType() { return TYPE; }
}
