package com.tridium.videoDriver.videoStream;

/** A widget that plays a stream and follows playback changes. */
public interface IVideoPlayback
{
  /**
   * Called with the new params whenever playback changes.
   */
  void changePlayback(BPlaybackParams playbackParams);
}
