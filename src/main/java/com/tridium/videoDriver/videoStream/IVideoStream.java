package com.tridium.videoDriver.videoStream;

import java.io.IOException;
import java.io.InputStream;

/** A stream of video data and the params it was started with. */
public interface IVideoStream
{
  InputStream getInputStream();
  BPlaybackParams getPlaybackParams();
  /**
   * In VideoStream, this closes the input stream if there is one.
   */
  void closeVideoStream() throws IOException;
}
