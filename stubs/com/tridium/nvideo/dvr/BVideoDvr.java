// Stand-in for the framework's video recorder device (com.tridium.nvideo.dvr): its address, id,
// camera and display extensions, multistream preferences. A recorder in this station is reached
// through the local host session.
package com.tridium.nvideo.dvr;

import com.tridium.ndriver.datatypes.BAddress;
import com.tridium.ndriver.datatypes.BIpAddress;
import com.tridium.nvideo.camera.BCameraDeviceExt;
import com.tridium.nvideo.camera.BVideoSourcePreferences;
import com.tridium.nvideo.datatypes.BVideoDeviceId;
import com.tridium.nvideo.display.BDisplayDeviceExt;
import com.tridium.videoDriver.display.BIVideoDisplayDeviceExt;
import com.tridium.videoDriver.dvr.BIVideoDvr;
import javax.baja.naming.BISession;
import javax.baja.naming.BLocalHost;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.*;

public abstract class BVideoDvr extends javax.baja.driver.BDevice implements BIVideoDvr
{
  public static final Property address = newProperty(0, new BIpAddress(), null);
  public static final Property videoDeviceId = newProperty(0, new BVideoDeviceId(), null);
  public static final Property displays = newProperty(0, new BDisplayDeviceExt(), null);
  public static final Property multistreamPreferences = newProperty(0, new BVideoSourcePreferences(), null);
  public static final Property cameras = newProperty(0, new BCameraDeviceExt(), null);
  // Subclasses override these slots with their own defaults: read by name.
  public BAddress getAddress() { return (BAddress)get("address"); }
  public BVideoDeviceId getVideoDeviceId() { return (BVideoDeviceId)get("videoDeviceId"); }
  public BDisplayDeviceExt getDisplays() { return (BDisplayDeviceExt)get("displays"); }
  public BVideoSourcePreferences getMultistreamPreferences() { return (BVideoSourcePreferences)get("multistreamPreferences"); }
  public BCameraDeviceExt getCameras() { return (BCameraDeviceExt)get("cameras"); }

  public abstract Type getVideoCameraType();
  public BIVideoDisplayDeviceExt getDisplayExt() { return getDisplays(); }
  public String getDvrDescription() { return getVideoDeviceId().getDescription(); }
  public BISession getSession() { return getComponentSpace() == BComponentSpace.STATION ? BLocalHost.INSTANCE : null; }

  public static final Type TYPE = Sys.loadType(BVideoDvr.class);
  public Type getType() { return TYPE; }
}
