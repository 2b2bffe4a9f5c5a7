package com.tridium.videoDriver.videoStream;

import com.tridium.videoDriver.enums.BVideoAspectRatioEnum;
import com.tridium.videoDriver.enums.BVideoCompressionEnum;
import com.tridium.videoDriver.enums.BVideoFrameRateEnum;
import com.tridium.videoDriver.enums.BVideoResolutionEnum;
import com.tridium.videoDriver.videoStream.decoder.IVideoDecoder;

import javax.baja.gx.BColor;
import javax.baja.naming.BOrd;
import javax.baja.sys.BInterface;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A source of video (a camera, a recorder, a fox relay): streams to a destination on request. */
public interface BIVideoSource extends BInterface
{
  /** Starts a stream and hands it to the destination's receiveVideoStream. */
  void streamToDestination(BPlaybackParams playbackParams, IVideoDestination destination);
  /** The decoder for the stream these params ask for. */
  IVideoDecoder makeVideoDecoder(BPlaybackParams playbackParams);
  /** Fills in what the source itself decides of the params before a stream is asked for. */
  void initPlaybackParams(BPlaybackParams playbackParams, IVideoSession session);
  /** The longest wait for the next frame before the stream counts as lost. */
  BRelTime getInterframeTimeout();

  /**
   * The source's own choices for the picture and stream. BFoxVideoSource passes each of these to
   * its parent except isFoxVideoStreamPreferred, which it always answers true.
   */
  BColor getPreferredBackgroundColor();
  BVideoAspectRatioEnum getPreferredAspectRatio();
  BVideoResolutionEnum getPreferredResolution();
  BVideoFrameRateEnum getPreferredFrameRate();
  BVideoCompressionEnum getPreferredCompression();
  boolean isFoxVideoStreamPreferred();
  boolean isTimestampPreferred();
  boolean supportsPlaybackControl();

  BOrd getSlotPathOrd();

  Type TYPE = Sys.loadType(BIVideoSource.class);
}
