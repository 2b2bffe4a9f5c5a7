// Stand-in for the framework's platform module class: its log.
package com.tridium.platform;

import java.util.logging.Logger;

public final class BPlatform
{
  public static final Logger log = Logger.getLogger("platform");
  private BPlatform() {}
}
