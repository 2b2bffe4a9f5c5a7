// Stand-in for a video driver's display extension (a device's part, not this tree's code): the
// recorder's displays are its children.
package videoStandIn;

import com.tridium.videoDriver.display.BIVideoDisplay;
import com.tridium.videoDriver.display.BIVideoDisplayDeviceExt;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDisplayExt extends BComponent implements BIVideoDisplayDeviceExt
{
  public BIVideoDisplay[] getAllDisplays() { return getChildren(BIVideoDisplay.class); }

  public static final Type TYPE = Sys.loadType(BDisplayExt.class);
  public Type getType() { return TYPE; }
}
