// Stand-in for a video driver's recorder (a device, not this tree's code): it records its cameras
// (its children) and drives the displays of its display extension; one stream a camera.
package videoStandIn;

import com.tridium.videoDriver.BIVideoDeviceSystem;
import com.tridium.videoDriver.display.BIVideoDisplayDeviceExt;
import com.tridium.videoDriver.dvr.BIVideoDvr;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BRecorder extends BComponent implements BIVideoDvr, BIVideoDeviceSystem
{
  public static final Property displays = newProperty(0, new BDisplayExt(), null);

  public BIVideoDisplayDeviceExt getDisplayExt() { return (BDisplayExt)get(displays); }
  public boolean supportsMultistream() { return false; }
  public String getDvrDescription() { return getName(); }

  public static final Type TYPE = Sys.loadType(BRecorder.class);
  public Type getType() { return TYPE; }
}
