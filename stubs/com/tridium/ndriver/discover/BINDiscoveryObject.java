// Stand-in for the framework's dev-driver discovery object (com.tridium.ndriver.discover): a
// discovered item as the manager lists it.
package com.tridium.ndriver.discover;

import javax.baja.sys.BInterface;

public interface BINDiscoveryObject extends BInterface
{
  String getDiscoveryName();
}
