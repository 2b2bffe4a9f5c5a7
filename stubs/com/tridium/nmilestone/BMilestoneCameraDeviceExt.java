// Stand-in for the Milestone video driver's camera extension: its cameras are its children and
// those of its folders (com.tridium.nmilestone).
package com.tridium.nmilestone;

import java.util.ArrayList;
import java.util.List;

import com.tridium.videoDriver.camera.BIVideoCamera;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMilestoneCameraDeviceExt extends BComponent
{
  public BIVideoCamera[] getAllCameras()
  {
    List<BIVideoCamera> out = new ArrayList<>();
    collect(this, out);
    return out.toArray(new BIVideoCamera[0]);
  }

  private static void collect(BComponent c, List<BIVideoCamera> out)
  {
    for (BComponent kid : c.getChildComponents())
    {
      if (kid instanceof BIVideoCamera) out.add((BIVideoCamera)kid);
      else collect(kid, out);
    }
  }

  public static final Type TYPE = Sys.loadType(BMilestoneCameraDeviceExt.class);
  public Type getType() { return TYPE; }
}
