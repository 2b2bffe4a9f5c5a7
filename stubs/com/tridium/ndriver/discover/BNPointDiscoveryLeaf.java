// Stand-in for the framework's dev-driver point discovery leaf (com.tridium.ndriver.discover).
package com.tridium.ndriver.discover;

import javax.baja.sys.*;

public abstract class BNPointDiscoveryLeaf extends BNDiscoveryLeaf
{
  public static final Type TYPE = Sys.loadType(BNPointDiscoveryLeaf.class);
  public Type getType() { return TYPE; }
}
