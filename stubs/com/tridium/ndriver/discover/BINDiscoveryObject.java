// Stand-in for the framework's ndriver discovery object: an item a discovery job found (com.tridium.ndriver.discover).
package com.tridium.ndriver.discover;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BINDiscoveryObject extends BInterface
{
  Type TYPE = Sys.loadType(BINDiscoveryObject.class);
}
