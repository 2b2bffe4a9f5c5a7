// Stand-in for the framework's video network (com.tridium.nvideo): a device network of video
// recorders whose licence check is enforced on start (refused here: the network faults
// "unlicensed" and its comm is not opened); the camera limit comes from the same licence.
package com.tridium.nvideo;

import com.tridium.ndriver.comm.http.HttpComm;
import com.tridium.ndriver.datatypes.BHttpCommConfig;
import com.tridium.nvideo.camera.BVideoCamera;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.*;

public abstract class BVideoNetwork extends BDeviceNetwork
{
  public abstract String getNetworkName();

  public void started() throws Exception
  {
    super.started();
    if (!isFault()) openComm();
  }

  /** Starts the comm of each HTTP comm config the network holds. */
  public void openComm()
  {
    for (Property p : getPropertiesArray())
      if (get(p) instanceof BHttpCommConfig) ((HttpComm)((BHttpCommConfig)get(p)).comm()).start();
  }

  /** 501 "camera.limit": the error of a camera past the licence's camera limit, else null (no licence: no camera). */
  public Object fw(int x, Object a, Object b, Object c, Object d)
  {
    if (x == 501 && "camera.limit".equals(a) && !isLicensed()) return "camera limit: " + getNetworkName() + " is not licensed";
    return null;
  }

  public static final Type TYPE = Sys.loadType(BVideoNetwork.class);
  public Type getType() { return TYPE; }
}
