package com.tridium.videoDriver.ui.videoStream;

import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.IVideoPlayback;

/**
 * Note: this is not a Baja object; just a regular old Java object.
 * It restarts the multistream binding's connection when playback params change,
 * so the stream is re-established for the new media.
 */
class ReplayManager implements IVideoPlayback
{
  /**
   * Restarts the multistream binding's connection; mb must be set by prepareForReplay and the
   * binding started.
   */
  public void changePlayback( BPlaybackParams playbackParams )
  {
	mb.connectionManager.restart(); 
  }
  
  public BVideoMultistreamBinding mb;
  public void prepareForReplay( BVideoMultistreamBinding mb )
  {
    this.mb = mb;
  }
}
