package com.tridium.videoDriver;

import com.tridium.videoDriver.display.BIVideoDisplayDeviceExt;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A video system (a network or device) that holds displays. */
public interface BIVideoDeviceSystem extends BInterface
{
  /**
   * The extension under which this system's displays live.
   */
  BIVideoDisplayDeviceExt getDisplayExt();

  Type TYPE = Sys.loadType(BIVideoDeviceSystem.class);
}
