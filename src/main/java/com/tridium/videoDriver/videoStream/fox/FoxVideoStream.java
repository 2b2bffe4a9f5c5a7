package com.tridium.videoDriver.videoStream.fox;

import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.IVideoStream;
import com.tridium.videoDriver.videoStream.VideoStream;

import java.io.InputStream;

/** A stream relayed to a workbench over its fox session. */
public class FoxVideoStream extends VideoStream
{
  /**
   * Closing goes through VideoStream, which closes the relayed stream's input stream.
   */
  public FoxVideoStream(IVideoStream relayed) { this.relayed = relayed; }

  public InputStream getInputStream() { return relayed.getInputStream(); }
  public BPlaybackParams getPlaybackParams() { return relayed.getPlaybackParams(); }

  private final IVideoStream relayed;
}
