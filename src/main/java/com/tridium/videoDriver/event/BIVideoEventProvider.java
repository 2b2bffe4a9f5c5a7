package com.tridium.videoDriver.event;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A camera whose recorded events can be browsed. */
public interface BIVideoEventProvider extends BInterface
{
  /**
   * The recaller that retrieves this camera's recorded events on request.
   */
  BVideoEventRecall getEventRecaller();

  Type TYPE = Sys.loadType(BIVideoEventProvider.class);
}
