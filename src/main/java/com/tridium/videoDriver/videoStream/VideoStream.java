package com.tridium.videoDriver.videoStream;

import java.io.IOException;
import java.io.InputStream;

/** A video stream that closing closes its input stream. */
public abstract class VideoStream implements IVideoStream
{
  public void closeVideoStream() throws IOException
  {
    InputStream in = getInputStream();
    // A stream with no input stream closes without doing anything.
    if (in != null) in.close();
  }
}
