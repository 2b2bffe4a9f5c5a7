package com.tridium.videoDriver.ui.multistream;

import com.tridium.videoDriver.BIVideoPlayer;
import com.tridium.videoDriver.VideoDriverLexicon;
import com.tridium.videoDriver.camera.BIVideoCamera;
import com.tridium.videoDriver.enums.BFoxVideoStreamEnum;
import com.tridium.videoDriver.enums.BVideoCompressionEnum;
import com.tridium.videoDriver.enums.BVideoFrameRateEnum;
import com.tridium.videoDriver.enums.BVideoResolutionEnum;
import com.tridium.videoDriver.ui.BVideoPlayer;
import com.tridium.videoDriver.ui.videoStream.BVideoMultistreamBinding;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.decoder.IVideoDecoder;
import com.tridium.videoDriver.videoStream.decoder.IVideoMultistreamDecoder;
import com.tridium.videoDriver.videoStream.decoder.VidFrame;

import javax.baja.driver.BDevice;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.nre.util.Array;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BCanvasPane;

/**
 * This is the Multistream video component. This component basically defines how the streams
 * are laid out and houses the set of actual video players used by the system.
 */
public class BVideoMultistreamPane extends BBorderPane implements BIVideoPlayer
{
  public BWidget getLabel() { return (BWidget)get(label); }
  public void setLabel(BWidget v) { set(label,v,null); }
  public static final Property label = newProperty(4, new BNullWidget(), null);

  public BWidget getContent() { return (BWidget)get(content); }
  public void setContent(BWidget v) { set(content,v,null); }
  /**
   * The content widget.
   */
  public static final Property content = newProperty(0,new BCanvasPane(),null);

  public BFoxVideoStreamEnum getVideoStreamFox() { return (BFoxVideoStreamEnum)get(videoStreamFox); }
  public void setVideoStreamFox(BFoxVideoStreamEnum v) { set(videoStreamFox,v,null); }
  /**
   * Fox Video Stream.
   * @default inherit
   */
  public static final Property videoStreamFox = newProperty(0,BFoxVideoStreamEnum.inherit,null);

  public BVideoResolutionEnum getResolution() { return (BVideoResolutionEnum)get(resolution); }
  public void setResolution(BVideoResolutionEnum v) { set(resolution,v,null); }
  /**
   * Resolution
   * @default low
   */
  public static final Property resolution = newProperty(0, BVideoResolutionEnum.low, null);

  public BVideoFrameRateEnum getFrameRate() { return (BVideoFrameRateEnum)get(frameRate); }
  public void setFrameRate(BVideoFrameRateEnum v) { set(frameRate,v,null); }
  /**
   * Frame rate
   * @default low
   */
  public static final Property frameRate = newProperty(0, BVideoFrameRateEnum.low, null);

  public BVideoCompressionEnum getCompression() { return (BVideoCompressionEnum)get(compression); }
  public void setCompression(BVideoCompressionEnum v) { set(compression,v,null); }
  /**
   * Compression
   * @default medium
   */
  public static final Property compression = newProperty(0, BVideoCompressionEnum.medium, null);

  /**
   * Direct access to the video stream facets.
   */
  public BFacets getStreamFacets() { return (BFacets)get(streamFacets); }
  public void setStreamFacets(BFacets facets) { set(streamFacets,facets,null); }
  public static final Property streamFacets = newProperty(0, BFacets.DEFAULT, null);


  public void fireReloadVideo(BPlaybackParams event) { fire(reloadVideo, event, null); }
  public static final Topic reloadVideo = newTopic(0, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoMultistreamPane.class);

  protected String message;
  protected IVideoMultistreamDecoder videoMultistreamDecoder;
  protected BPlaybackParams playBackParams = new BPlaybackParams();

  /**
   * Starts empty, so messages, image resets and frames reach no player until started() fills it.
   */
  protected BIVideoPlayer[] videoPlayers = new BIVideoPlayer[0];

  /**
   * Get the BVideoPlayers that should display the corresponding BVideoStreamBindings.
   */
  public void started() throws Exception
  {
    // The player list is a snapshot of the widget tree taken here. Players added later are not
    // seen until loadVideoPlayers runs again.
    loadVideoPlayers();
  }

  protected void loadVideoPlayers()
  {
    videoPlayers = getVideoPlayers(this);
  }

  protected void dispatchMessage(String message)
  {
    // Goes through the overridable getter so that subclasses that supply their own players still
    // receive the message.
    BIVideoPlayer[] videoPlayers = getVideoPlayers();
    for (int i = 0; i < videoPlayers.length; ++i)
    {
      videoPlayers[i].setMessage(message);
    }
  }

  /**
   * Turns the ord into a station:| ord if it isn't one already.
   */
  private static BOrd makeStationOrd(BOrd ord)
  {
    if (ord == null)
    {
      return null;
    }
    // Plain prefix test on the string form. An ord already starting with "station:|" is returned
    // unchanged, and any other gets the prefix, so both sides of a comparison are normalised the
    // same way.
    if ( !(ord.toString().startsWith("station:|")))
    {
      ord = BOrd.make("station:|" + ord.toString());
    }
    return ord;
  }

  private void updateNextFrame(VidFrame newFrame)
  {
    BIVideoPlayer[] videoPlayers = getVideoPlayers();
    // Assumes every frame here comes from a multistream decoder. Any other VidFrame type throws
    // ClassCastException.
    IVideoMultistreamDecoder.MultistreamFrame nextMultistreamFrame = (IVideoMultistreamDecoder.MultistreamFrame)newFrame;

    // Every camera in the frame is checked against every player. One camera can feed several
    // players, and a player whose camera is absent keeps its previous image.
    BOrdList camerasToUpdate = nextMultistreamFrame.videoCameras;
    //cycle through each frame to update
    for (int i = 0; i < camerasToUpdate.size(); i++)
    {
      BOrd particularCameraForFrame = makeStationOrd(camerasToUpdate.get(i));
      //cycle through each video player to see if a match exists
      for (int j = 0; j < videoPlayers.length; j++)
      {
        BOrd cameraForVideoPlayer = makeStationOrd(BVideoMultistreamBinding.getCameraOrdForVideoPlayer(videoPlayers[j]));
        // Only the player's side is null-checked. A null camera entry in the frame never matches a
        // non-null ord.
        if ( (cameraForVideoPlayer != null) && cameraForVideoPlayer.equals(particularCameraForFrame))
        {
          //before replacing, lets simply check if the device is down. If so then update with a message saying the device is down.
          BObject multistreamSourceObject = videoMultistreamDecoder.getVideoSource().asObject();
          // The camera ord is resolved against the decoder's video source object, so it must be
          // reachable from that source.
          BObject videoCameraObject = cameraForVideoPlayer.get(multistreamSourceObject);
          if (videoCameraObject instanceof BDevice)
          {
            BDevice videoCameraDevice = (BDevice)videoCameraObject;
            // A faulted device gets a text message instead of the frame. The continue skips only
            // this player and moves on to the next one.
            if (videoCameraDevice.isFault())
            {
               // Uses the camera description when available, otherwise falls back to the component
               // name.
               if (videoCameraObject instanceof BIVideoCamera)
               {
                 videoPlayers[j].setMessage(VideoDriverLexicon.getLexString("VideoStreamBinding.cameraDeviceFault",
                   ((BIVideoCamera)videoCameraObject).getCameraDescription(), videoCameraDevice.getFaultCause()));
               }
               else
               {
                 videoPlayers[j].setMessage(VideoDriverLexicon.getLexString("VideoStreamBinding.cameraDeviceFault",
                   videoCameraDevice.getName(), videoCameraDevice.getFaultCause()));
               }
               continue;
            }
          }
          // The decoder is set before the frame is passed on, so the player handles the frame with
          // the shared multistream decoder.
          videoPlayers[j].setVideoDecoder(videoMultistreamDecoder);
          videoPlayers[j].updateVideoFrame(newFrame);
        }
      }
    }
  }

  public BIVideoPlayer[] getVideoPlayers()
  {
    return videoPlayers;
  }

  /**
   * Find the nearest enclosing BVideoMultistreamPane for the rendered video player.
   * Walk up the ancestors until one is found. If we reach the root of
   * the ancestors, return null.
   *
   * NOTE: A BVideoPlayer may be mapped to a BVideoMultistreamPaneForView, which
   * is returned before the ancestors are checked.
   */
  public static BVideoMultistreamPane getVideoMultistreamPane(BWidget videoPlayer)
  {
    // Null means the upward walk reached the root without a match.
    if (videoPlayer == null) //won't be any more parents and we still haven't found...
    {
      return null;
    }

    if (videoPlayer instanceof BVideoMultistreamPane)
    {
      return (BVideoMultistreamPane)videoPlayer;
    }
    else if (videoPlayer instanceof BVideoPlayer)
    {
      //check if it is mapped to a multistream pane for a view...if so, return it
      BVideoMultistreamPaneForView multistreamPaneForView = ((BVideoPlayer)videoPlayer).getMultistreamPaneForView();
      if (multistreamPaneForView != null)
      {
        return multistreamPaneForView;
      }
      else  //check normal parents
      {
        return BVideoMultistreamPane.getVideoMultistreamPane(videoPlayer.getParentWidget());
      }
    }
    // Any other widget keeps walking up through its parent.
    return BVideoMultistreamPane.getVideoMultistreamPane(videoPlayer.getParentWidget());
  }

  protected static BIVideoPlayer[] getVideoPlayers(BWidget root)
  {
    // Depth-first in child order. A child that is a player is collected and not searched further;
    // any other child is descended into.
    BWidget[] childWidgets = root.getChildWidgets();
    if (childWidgets == null)
    {
      return new BIVideoPlayer[0];
    }
    Array<BIVideoPlayer> videoPlayers = new Array<BIVideoPlayer>(BIVideoPlayer.class);
    for (int i = 0; i < childWidgets.length; ++i)
    {
      if (childWidgets[i] instanceof BIVideoPlayer)
      {
        videoPlayers.add((BIVideoPlayer)childWidgets[i]);
      }
      else
      {
        videoPlayers.addAll(getVideoPlayers(childWidgets[i]));
      }
    }
    // trim yields an array sized exactly to the number of players found.
    return (BIVideoPlayer[])videoPlayers.trim();
  }

  public void resetImage()
  {
    for (int i = 0; i < videoPlayers.length; ++i)
    {
      videoPlayers[i].resetImage();
    }
  }

  public String getMessage() { return message; }
  public void setMessage(String message)
  {
    // Kept on the pane and also pushed to every current player.
    this.message = message;
    dispatchMessage(message);
  }


  public void setVideoDecoder(IVideoDecoder videoDecoder)
  {
    // Only the multistream part of the given decoder is kept, and getVideoDecoder returns that
    // part, not the object passed in.
    this.videoMultistreamDecoder = videoDecoder.getMultistreamDecoder();
  }

  public IVideoDecoder getVideoDecoder()
  {
    return videoMultistreamDecoder;
  }

  public void updateVideoFrame(VidFrame newFrame)
  {
    updateNextFrame(newFrame);  //match station ord and replace with the frame
  }

  public BPlaybackParams getPlaybackParams()
  {
    // The same params object is refreshed and returned on every call, so all callers share it and
    // see later changes.
    playBackParams.setResolution(getResolution());
    playBackParams.setFrameRate(getFrameRate());
    playBackParams.setCompression(getCompression());
    //merge the stream facets into the playback params' video facets
    playBackParams.setVideoFacets(BFacets.make(playBackParams.getVideoFacets(), getStreamFacets()));
    return playBackParams;
  }

  public Topic getReloadVideoTopic()
  {
    return reloadVideo;
  }

  private final static BIcon icon = BIcon.make("module://videoDriver/icons/multistreamPane.png");
  public BIcon getIcon()
  {
    return icon;
  }
}
