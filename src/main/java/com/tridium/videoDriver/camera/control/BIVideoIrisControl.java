package com.tridium.videoDriver.camera.control;

import com.tridium.videoDriver.enums.BVideoIrisEnum;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A camera whose iris is driven. */
public interface BIVideoIrisControl extends BInterface
{
  /**
   * Takes BVideoIrisEnum, whose DEFAULT none sits at ordinal 0.
   */
  void irisControl(BVideoIrisEnum iris);
  boolean isIrisEnabled();

  Type TYPE = Sys.loadType(BIVideoIrisControl.class);
}
