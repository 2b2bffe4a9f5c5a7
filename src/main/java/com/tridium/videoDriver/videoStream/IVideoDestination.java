package com.tridium.videoDriver.videoStream;

/** Where a source hands the stream it started. */
public interface IVideoDestination
{
  IVideoSession getVideoSession();
  void receiveVideoStream(IVideoStream videoStream);
  /**
   * The source reports here when its stream times out.
   */
  void videoStreamTimeout();
}
