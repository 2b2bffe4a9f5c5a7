// Stand-in for the Milestone video driver's camera id: number and Guid (com.tridium.nmilestone).
package com.tridium.nmilestone;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMilestoneCameraDeviceId extends BStruct
{
  public static final Property cameraId = newProperty(0, 0, null);
  public int getCameraId() { return getInt(cameraId); }
  public static final Property cameraGuid = newProperty(0, "", null);
  public String getCameraGuid() { return getString(cameraGuid); }
  public void setCameraGuid(String v) { setString(cameraGuid, v, null); }

  public static final Type TYPE = Sys.loadType(BMilestoneCameraDeviceId.class);
  public Type getType() { return TYPE; }
}
