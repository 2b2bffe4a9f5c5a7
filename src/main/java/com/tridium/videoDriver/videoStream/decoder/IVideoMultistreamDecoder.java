package com.tridium.videoDriver.videoStream.decoder;

import com.tridium.videoDriver.videoStream.BIVideoSource;

import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.nre.util.ByteBuffer;

/** Decodes one stream that carries frames of several cameras. */
public interface IVideoMultistreamDecoder extends IVideoDecoder
{
  /**
   * Each frame lists the cameras it shows.
   */
  MultistreamFrame nextMultistreamFrame();
  /** The decoder of the camera's group. */
  IVideoDecoder getVideoDecoder(BOrd videoCameraOrd);
  ByteBuffer getRawMultistreamFrame();
  BIVideoSource getVideoSource();

  /** A frame and the cameras it shows. */
  class MultistreamFrame extends VidFrame
  {
    /**
     * Starts as NULL rather than null until the decoder fills in the cameras.
     */
    public BOrdList videoCameras = BOrdList.NULL;
  }
}
