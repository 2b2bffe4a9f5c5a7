package com.tridium.videoDriver;

import com.tridium.videoDriver.enums.BFoxVideoStreamEnum;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.decoder.IVideoDecoder;
import com.tridium.videoDriver.videoStream.decoder.VidFrame;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/** A widget that shows the frames a decoder hands it. */
public interface BIVideoPlayer extends BInterface
{
  void setMessage(String message);
  void resetImage();
  void setVideoDecoder(IVideoDecoder videoDecoder);
  /**
   * Receives each frame from the decoder handed over by setVideoDecoder.
   */
  void updateVideoFrame(VidFrame frame);
  BPlaybackParams getPlaybackParams();
  Topic getReloadVideoTopic();
  BFoxVideoStreamEnum getVideoStreamFox();
  boolean isRunning();

  /**
   * Registered interface type of the players.
   */
  Type TYPE = Sys.loadType(BIVideoPlayer.class);
}
