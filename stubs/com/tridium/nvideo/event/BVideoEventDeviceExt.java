// Stand-in for the framework's event points extension of a video camera (com.tridium.nvideo.event):
// event points under it, found by its discovery.
package com.tridium.nvideo.event;

import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.sys.*;

public abstract class BVideoEventDeviceExt extends BPointDeviceExt
{
  public static final Property discoveryPreferences = newProperty(0, new BNDiscoveryPreferences(), null);
  public BNDiscoveryPreferences getDiscoveryPreferences() { return (BNDiscoveryPreferences)get("discoveryPreferences"); }
  public abstract BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs) throws Exception;
  public static final Type TYPE = Sys.loadType(BVideoEventDeviceExt.class);
  public Type getType() { return TYPE; }
}
