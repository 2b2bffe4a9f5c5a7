package com.tridium.videoDriver.camera.control;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A device that offers only some of the playback controls. */
public interface BIVideoPlaybackIndividualControls extends BInterface
{
  /**
   * The flags match fastFwd, slowFwd, fastRew, slowRew and pause of BPlaybackTypeEnum. Live and
   * play have no flag here.
   */
  boolean isFastForwardEnabled();
  boolean isSlowForwardEnabled();
  boolean isFastRewindEnabled();
  boolean isSlowRewindEnabled();
  boolean isPauseEnabled();

  Type TYPE = Sys.loadType(BIVideoPlaybackIndividualControls.class);
}
