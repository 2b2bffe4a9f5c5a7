package com.tridium.videoDriver.camera.control;

import com.tridium.videoDriver.enums.BVideoZoomEnum;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A camera that zooms. */
public interface BIVideoZoomControl extends BInterface
{
  /**
   * Takes BVideoZoomEnum; the same camera may implement the other control interfaces too.
   */
  void zoom(BVideoZoomEnum zoom);
  boolean isZoomEnabled();

  Type TYPE = Sys.loadType(BIVideoZoomControl.class);
}
