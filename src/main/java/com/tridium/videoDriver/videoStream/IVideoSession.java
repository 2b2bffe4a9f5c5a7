package com.tridium.videoDriver.videoStream;

/** A client's video session: the source tells it of playback changes. */
public interface IVideoSession
{
  /**
   * Receives the params of a playback change that the source made.
   */
  void changePlayback(BPlaybackParams playbackParams);
  int getVideoSessionId();
}
