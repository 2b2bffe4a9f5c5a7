package com.tridium.videoDriver.videoStream;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A source that sends several cameras in one stream. */
public interface BIVideoMultistreamServer extends BInterface
{
  /**
   * Declares no methods; a source counts as a multistream server by implementing it.
   */
  Type TYPE = Sys.loadType(BIVideoMultistreamServer.class);
}
