package com.tridium.videoDriver.camera.control;

import com.tridium.videoDriver.enums.BVideoPanTiltEnum;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A camera that pans and tilts. */
public interface BIVideoPanTiltControl extends BInterface
{
  /**
   * Takes one of the 25 BVideoPanTiltEnum values; none (ordinal 0) is DEFAULT.
   */
  void move(BVideoPanTiltEnum direction);
  boolean isPanTiltEnabled();

  Type TYPE = Sys.loadType(BIVideoPanTiltControl.class);
}
