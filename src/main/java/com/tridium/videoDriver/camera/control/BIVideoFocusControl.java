package com.tridium.videoDriver.camera.control;

import com.tridium.videoDriver.enums.BVideoFocusEnum;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A camera whose focus is driven. */
public interface BIVideoFocusControl extends BInterface
{
  /**
   * Takes BVideoFocusEnum, whose DEFAULT none sits at ordinal 0.
   */
  void focusControl(BVideoFocusEnum focus);
  boolean isFocusEnabled();

  Type TYPE = Sys.loadType(BIVideoFocusControl.class);
}
