// Stand-in for the framework's dev-driver discovery icon (com.tridium.ndriver.discover).
package com.tridium.ndriver.discover;

import javax.baja.sys.BIcon;
import javax.baja.sys.BInterface;

public interface BINDiscoveryIcon extends BInterface
{
  BIcon getDiscoveryIcon();
}
