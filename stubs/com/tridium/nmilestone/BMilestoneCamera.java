// Stand-in for the Milestone video driver's camera: its Guid and its device id (com.tridium.nmilestone).
package com.tridium.nmilestone;

import com.tridium.videoDriver.camera.BIVideoCamera;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMilestoneCamera extends BComponent implements BIVideoCamera
{
  public static final Property videoDeviceId = newProperty(0, new BMilestoneCameraDeviceId(), null);
  public BMilestoneCameraDeviceId getVideoDeviceId() { return (BMilestoneCameraDeviceId)get(videoDeviceId); }
  public static final Property milestoneGuid = newProperty(0, "", null);
  public String getMilestoneGuid() { return getString(milestoneGuid); }
  public void setMilestoneGuid(String v) { setString(milestoneGuid, v, null); }

  public String getCameraDescription() { return getName(); }
  /** Recorded by no recorder here. */
  public com.tridium.videoDriver.dvr.BIVideoDvr getDvr() { return null; }
  /** The camera's clock: this machine's. */
  public javax.baja.sys.BAbsTime getCameraTime() { return javax.baja.sys.BAbsTime.now(); }

  public static final Type TYPE = Sys.loadType(BMilestoneCamera.class);
  public Type getType() { return TYPE; }
}
