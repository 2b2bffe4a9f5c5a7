// Stand-in for the framework's ndriver discovery preferences: the settings a discovery job runs
// with, kept on the extension that ran it last, and the leaf type it gives (com.tridium.ndriver.discover).
package com.tridium.ndriver.discover;

import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNDiscoveryPreferences extends BStruct
{
  public Type getDiscoveryLeafType() { return null; }
  @Deprecated
  public boolean getNeedsJob() { return false; }
  public static final Type TYPE = Sys.loadType(BNDiscoveryPreferences.class);
  public Type getType() { return TYPE; }
}
