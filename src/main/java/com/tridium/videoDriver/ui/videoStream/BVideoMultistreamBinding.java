/*
 * Binds a multistream pane to a station component that must be a multistream server. It reuses the
 * base binding's resolve chain (player, target, source, session, params, decoder) but narrows the
 * accepted target and decoder types. It also puts the ords of the cameras bound to the pane's
 * video players into the playback params.
 */
package com.tridium.videoDriver.ui.videoStream;

import com.tridium.videoDriver.BIVideoPlayer;
import com.tridium.videoDriver.ui.multistream.BVideoMultistreamPane;
import com.tridium.videoDriver.videoStream.BIVideoMultistreamServer;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.decoder.IVideoMultistreamDecoder;

import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.nre.util.Array;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.BWidget;

public class BVideoMultistreamBinding
  extends BVideoStreamBinding
{        
  //region Type
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoMultistreamBinding.class);

  //endregion Type
  
  public BVideoMultistreamBinding()
  {
    super(new ReplayManager()); // restarts the connection whenever playback changes
    ((ReplayManager)videoPlaybackWidget).prepareForReplay(this);
  }
  
  @Override
  protected boolean resolveStationTarget()
  {
    if( super.resolveStationTarget())
    {
      // The base check already required a BIVideoSource component; even when this test fails,
      // stationTargetComponent stays set.
      return stationTargetComponent instanceof BIVideoMultistreamServer;
    }
    return false;
  }

  /**
   * @return the ord of the video stream binding on this video player, or null
   */
  public static BOrd getCameraOrdForVideoPlayer( BIVideoPlayer videoPlayer )
  {
    // Uses the first BVideoStreamBinding found on the player's widget, so a player with no such
    // binding, or one that is not a widget, yields null.
    BVideoStreamBinding videoPlayerBinding = getVideoStreamBinding(videoPlayer);
    if( videoPlayerBinding != null )
    {
      return videoPlayerBinding.getOrd();
    }
    return null;
  }

  public BOrdList getCameraList()
  {
    BVideoMultistreamPane videoMultistreamPane = getVideoMultistreamPane();
    if( videoMultistreamPane == null )
    {
      // getVideoMultistreamPane returns null when the binding has no widget.
      throw new IllegalStateException( "Unable to find video MULTISTREAM pane." );
    }
    
    return getCameraList(videoMultistreamPane);
  }
  
  public BOrdList getCameraList( BVideoMultistreamPane videoMultistreamPane )
  {
    BIVideoPlayer[] videoPlayers = videoMultistreamPane.getVideoPlayers();
    if( videoPlayers != null && videoPlayers.length > 0 )
    {
      Array<BOrd> videoSourceOrds = new Array<BOrd>(BOrd.class);
      for( int i = 0; i < videoPlayers.length; i++ )
      {
        BOrd videoSourceOrd = getCameraOrdForVideoPlayer( videoPlayers[i] );
        // Players with no binding or a BOrd.NULL ord are skipped, so three players with one
        // unbound give a list of two ords.
        if( videoSourceOrd != null && !videoSourceOrd.equals(BOrd.NULL))
        {
          videoSourceOrds.add(videoSourceOrd);
        }
      }
      // Trim the array to the ords actually collected
      BOrd[] videoCameraOrds = videoSourceOrds.trim();
      return BOrdList.make(videoCameraOrds);
    }
    // A pane with no players yields BOrdList.NULL rather than an empty list.
    return BOrdList.NULL;
  }
  
  protected void resolvePlaybackParams()
  {
    BVideoMultistreamPane videoMultistreamPane = getVideoMultistreamPane();
    if( videoMultistreamPane == null )
    {
      throw new IllegalStateException( "Unable to find video MULTISTREAM pane." );
    }
    // Start with a common bunch of parameters.
    BPlaybackParams playbackParams = 
      (BPlaybackParams) videoMultistreamPane.getPlaybackParams().newCopy();
    // The pane's params are copied first, so per-source initialization does not alter the pane's
    // shared copy.
    videoSource.initPlaybackParams( playbackParams, videoPlaybackSession );
    playbackParams.setVideoSourceOrd(videoSource.getSlotPathOrd());

    // Append the vector of cameras.
    BIVideoPlayer[] videoPlayers = videoMultistreamPane.getVideoPlayers();
    if( videoPlayers != null && videoPlayers.length > 0 )
    {
      BOrdList videoSourceOrdList = getCameraList(videoMultistreamPane);
      playbackParams.setVideoSourceOrds(videoSourceOrdList);
      // When the pane has no players, this.playbackParams is left unchanged.
      this.playbackParams = playbackParams;
    }
  }
  
  protected boolean resolveVideoDecoder()
  {
    boolean resolved = super.resolveVideoDecoder();
    // The base method has already stored the decoder and handed it to the player; this only
    // rejects a decoder that is not a multistream decoder.
    return resolved && videoDecoder != null && videoDecoder instanceof IVideoMultistreamDecoder;
  } 
  
  public static BVideoStreamBinding getVideoStreamBinding( BIVideoPlayer videoPlayer )
  {
    if( videoPlayer instanceof BWidget )
    {
      BWidget videoPlayerWidget = (BWidget) videoPlayer;
      BBinding[] videoPlayerBindings = videoPlayerWidget.getBindings();
      for (int i = 0; i < videoPlayerBindings.length; i++)
      {
        if( videoPlayerBindings[i] instanceof BVideoStreamBinding )
        {
          return (BVideoStreamBinding) videoPlayerBindings[i];
        }
      }
      return null;
    }
    else
    {
      System.out.println( "VideoPlayer must be a BWidget." );
      return null;
    }
  }
  
  public BVideoMultistreamPane getVideoMultistreamPane()
  {
    // The cast throws ClassCastException when the bound widget is not a BVideoMultistreamPane.
    return (BVideoMultistreamPane) getWidget();
  }
}
