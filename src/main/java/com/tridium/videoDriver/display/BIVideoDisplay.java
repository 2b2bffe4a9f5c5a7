package com.tridium.videoDriver.display;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A monitor (wall) that shows cameras in a layout. */
public interface BIVideoDisplay extends BInterface
{
  /** The cameras and layout the display's view edits. */
  BVideoDisplayMultistream getVideoDisplayMultistream();
  BIVideoDisplayDeviceExt getDisplayDeviceExt();
  SlotPath getSlotPath();
  /**
   * Both layout methods take BIVideoDisplayLayout, which BVideoMultistreamLayoutTypesEnum
   * implements, so multistream layouts can be passed directly.
   */
  void switchToLayout(BIVideoDisplayLayout layout);
  void mapCamerasToLayout(BOrd[] cameras, BIVideoDisplayLayout layout);
  void gotoPlaybackTime(BAbsTime time);

  Type TYPE = Sys.loadType(BIVideoDisplay.class);
}
