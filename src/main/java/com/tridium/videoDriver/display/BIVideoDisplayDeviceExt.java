package com.tridium.videoDriver.display;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The extension holding a video system's displays. */
public interface BIVideoDisplayDeviceExt extends BInterface
{
  /**
   * Each returned display reaches this extension again through getDisplayDeviceExt.
   */
  BIVideoDisplay[] getAllDisplays();
  SlotPath getSlotPath();

  Type TYPE = Sys.loadType(BIVideoDisplayDeviceExt.class);
}
