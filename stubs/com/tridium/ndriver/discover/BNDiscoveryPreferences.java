// Stand-in for the framework's dev-driver discovery preferences (com.tridium.ndriver.discover):
// the leaf type a discovery gives.
package com.tridium.ndriver.discover;

import javax.baja.sys.*;

public class BNDiscoveryPreferences extends BStruct
{
  public Type getDiscoveryLeafType() { return null; }
  @Deprecated
  public boolean getNeedsJob() { return false; }
  public static final Type TYPE = Sys.loadType(BNDiscoveryPreferences.class);
  public Type getType() { return TYPE; }
}
