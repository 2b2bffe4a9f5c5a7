package com.tridium.videoDriver.videoStream.decoder;

import javax.baja.gx.BImage;
import javax.baja.nre.util.ByteBuffer;
import javax.baja.sys.BAbsTime;

/** One frame: its bytes as read, the image decoded from them, its time, or why reading failed. */
public class VidFrame
{
  public ByteBuffer rawData;
  public BImage image;
  /**
   * Starts as NULL rather than null; the other fields stay null until set.
   */
  public BAbsTime timeIndex = BAbsTime.NULL;
  public Throwable imageThrowable;
}
