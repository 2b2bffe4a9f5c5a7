package com.tridium.videoDriver.camera.control;

import javax.baja.sys.Action;
import javax.baja.sys.BValue;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A camera that stores its position as a preset. */
public interface BIVideoStorePresetControl extends BInterface
{
  /**
   * Like moveToPreset, the preset's type comes from getStorePresetAction rather than from this
   * signature.
   */
  void storePreset(BValue preset);
  boolean isStorePresetEnabled();
  /** The action whose parameter type is the preset's. */
  Action getStorePresetAction();

  Type TYPE = Sys.loadType(BIVideoStorePresetControl.class);
}
