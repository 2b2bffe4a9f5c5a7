package com.tridium.videoDriver.camera.control;

import javax.baja.sys.Action;
import javax.baja.sys.BValue;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A camera that moves to a stored preset. */
public interface BIVideoMoveToPresetControl extends BInterface
{
  /**
   * The preset is a plain BValue, so its concrete type differs per camera. Read it from
   * getMoveToPresetAction before building one.
   */
  void moveToPreset(BValue preset);
  boolean isMoveToPresetEnabled();
  /** The action whose parameter type is the preset's. */
  Action getMoveToPresetAction();

  Type TYPE = Sys.loadType(BIVideoMoveToPresetControl.class);
}
