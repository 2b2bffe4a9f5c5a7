package com.tridium.videoDriver.display;

import com.tridium.videoDriver.camera.BVideoPlaybackMultistream;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The cameras and layout a display shows, edited in the display's view. */
public class BVideoDisplayMultistream extends BVideoPlaybackMultistream
{
  /**
   * Adds no slots of its own; it differs from the multistream parent only by its Type.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoDisplayMultistream.class);
}
