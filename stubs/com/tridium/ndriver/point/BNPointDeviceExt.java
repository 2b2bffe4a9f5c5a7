// Stand-in for the framework's ndriver points extension: its discovery preferences and the
// submitDiscoveryJob action whose job asks the extension for its discovery objects
// (com.tridium.ndriver.point).
package com.tridium.ndriver.point;

import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BNPointDeviceExt extends BPointDeviceExt
{
  public static final Property discoveryPreferences = newProperty(Flags.HIDDEN, new BNDiscoveryPreferences(), null);
  public BNDiscoveryPreferences getDiscoveryPreferences() { return (BNDiscoveryPreferences)get(discoveryPreferences.getName()); }
  public void setDiscoveryPreferences(BNDiscoveryPreferences v) { set(discoveryPreferences.getName(), v); }

  public static final Action submitDiscoveryJob = newAction(0, new BNDiscoveryPreferences(), null);
  public BOrd submitDiscoveryJob(BNDiscoveryPreferences prefs) { return (BOrd)invoke(submitDiscoveryJob, prefs, null); }

  public abstract BOrd doSubmitDiscoveryJob(BNDiscoveryPreferences prefs);
  public abstract BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs) throws Exception;

  public static final Type TYPE = Sys.loadType(BNPointDeviceExt.class);
  public Type getType() { return TYPE; }
}
