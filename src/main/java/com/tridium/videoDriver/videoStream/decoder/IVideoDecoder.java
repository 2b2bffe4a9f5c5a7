package com.tridium.videoDriver.videoStream.decoder;

import com.tridium.videoDriver.BIVideoPlayer;
import com.tridium.videoDriver.videoStream.BIVideoSource;
import com.tridium.videoDriver.videoStream.IVideoSession;
import com.tridium.videoDriver.videoStream.IVideoStream;
import com.tridium.videoDriver.videoStream.WaitForStopDecoding;

import javax.baja.sys.BRelTime;

/** Decodes a video stream into frames for a player. */
public interface IVideoDecoder
{
  /**
   * Binds the decoder to its source, player and session before any stream is received.
   */
  void init(BIVideoSource videoSource, BIVideoPlayer videoPlayer, BRelTime stopDecodingTimeout, IVideoSession videoSession);
  boolean isFinished();
  /** Stops decoding; the monitor is told (setStopped, notify) once the decoder has stopped. */
  void stopDecoding(WaitForStopDecoding stopMonitor);
  void keepAlive();
  /** Starts decoding the stream. */
  void receiveVideoStream(IVideoStream videoStream);
  void videoStreamTimeout();
  /**
   * The multistream decoder linked to this decoder, if any; setMultistreamDecoder sets it.
   */
  IVideoMultistreamDecoder getMultistreamDecoder();
  void setMultistreamDecoder(IVideoMultistreamDecoder multistreamDecoder);
  BIVideoPlayer getVideoPlayer();
  /** The decoder that does the decoding: this one, unless it wraps another. */
  default IVideoDecoder getVideoDecoder() { return this; }
}
