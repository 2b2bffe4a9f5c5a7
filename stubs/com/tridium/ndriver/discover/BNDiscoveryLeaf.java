// Stand-in for the framework's dev-driver discovery leaf (com.tridium.ndriver.discover): what the
// manager adds (one of its database types), how it finds one already there and fills a new one.
package com.tridium.ndriver.discover;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.*;

public abstract class BNDiscoveryLeaf extends BComponent implements BINDiscoveryObject
{
  /** Its name as the manager lists it and adds it. */
  public abstract String getDiscoveryName();
  public abstract TypeInfo[] getValidDatabaseTypes();
  public abstract boolean isExisting(BComponent target);
  public abstract void updateTarget(BComponent target);
  public static final Type TYPE = Sys.loadType(BNDiscoveryLeaf.class);
  public Type getType() { return TYPE; }
}
