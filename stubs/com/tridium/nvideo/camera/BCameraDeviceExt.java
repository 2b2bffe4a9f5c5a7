// Stand-in for the framework's camera extension of a video recorder (com.tridium.nvideo.camera):
// its cameras (in folders too) and the discovery of cameras the manager adds.
package com.tridium.nvideo.camera;

import java.util.ArrayList;
import java.util.List;

import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.videoDriver.camera.BIVideoCamera;
import javax.baja.sys.*;

public class BCameraDeviceExt extends BComponent
{
  public static final Property discoveryPreferences = newProperty(0, new BNDiscoveryPreferences(), null);
  public BNDiscoveryPreferences getDiscoveryPreferences() { return (BNDiscoveryPreferences)get("discoveryPreferences"); }

  public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs) throws Exception { return new BINDiscoveryObject[0]; }

  public BIVideoCamera[] getAllCameras()
  {
    List<BIVideoCamera> out = new ArrayList<>();
    collect(this, out);
    return out.toArray(new BIVideoCamera[0]);
  }
  private static void collect(BComponent c, List<BIVideoCamera> out)
  {
    for (BComponent k : c.getChildComponents())
      if (k instanceof BIVideoCamera) out.add((BIVideoCamera)k);
      else collect(k, out);
  }

  public static final Type TYPE = Sys.loadType(BCameraDeviceExt.class);
  public Type getType() { return TYPE; }
}
