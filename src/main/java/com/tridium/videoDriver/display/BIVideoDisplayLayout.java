package com.tridium.videoDriver.display;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A layout a display shows. */
public interface BIVideoDisplayLayout extends BInterface
{
  /** The layout of one camera alone. */
  BIVideoDisplayLayout getSingleSegmentLayout();

  /**
   * Multistream layout enum values implement this, so displays accept them.
   */
  Type TYPE = Sys.loadType(BIVideoDisplayLayout.class);
}
