package com.tridium.videoDriver.ui.videoStream.decoder;

import com.tridium.videoDriver.BIVideoPlayer;
import com.tridium.videoDriver.dvr.BIVideoDvr;
import com.tridium.videoDriver.videoStream.BIVideoSource;
import com.tridium.videoDriver.videoStream.IVideoSession;
import com.tridium.videoDriver.videoStream.IVideoStream;
import com.tridium.videoDriver.videoStream.WaitForStopDecoding;
import com.tridium.videoDriver.videoStream.decoder.IVideoDecoder;
import com.tridium.videoDriver.videoStream.decoder.IVideoMultistreamDecoder;
import com.tridium.videoDriver.videoStream.decoder.VidFrame;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.logging.Level;

import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.ByteBuffer;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;

/**
 * VideoMultistreamDecoder decodes a single combined video stream that carries frames
 * for multiple cameras.
 * <br><br>
 * The cameras are divided into camera groups (see videoSourceBelongsInGroup), each group
 * having its own decoder. Every raw frame read from the stream is assigned to a camera group
 * (see getCameraGroupForFrameData) and decoded by that group's decoder.
 */
public abstract class VideoMultistreamDecoder extends VideoDecoder
  implements IVideoMultistreamDecoder
{


  public VideoMultistreamDecoder(BOrdList cameraOrds, BIVideoDvr videoDvr)
  {
    if (log.isLoggable(Level.FINE))
      trace("VideoMultistreamDecoder() - constructor");

    // This must stay before the grouping call, because each new CameraGroup is built from the
    // videoDvr field, not from the parameter.
    this.videoDvr = videoDvr;
    // This runs inside the constructor, so the subclass's videoSourceBelongsInGroup is called
    // before the subclass's own field initializers have run.
    cameraGroups =  groupCameraComponentsForSameFieldDevice(cameraOrds, videoDvr);
  }

  /**
   * Abstract method that inspects the given camera and group, and returns a boolean indicating
   * whether the camera belongs inside the camera group passed in.
   *
   * @param cameraGroup    the camera group in which to add the passed in camera perhaps
   * @param videoSourceCamera the camera to check against the group, and if matching then it belongs in the group
   * @return a boolean indicating whether the passed in camera belongs in the group given
   */
  protected abstract boolean videoSourceBelongsInGroup(CameraGroup cameraGroup, BIVideoSource videoSourceCamera);


  /**
   * Abstract method that determines, using the given raw frame data, which camera group
   * this data represents.
   *
   * @param rawFrameData     the raw set of frame bytes to analyze and determine the camera group it represents based on its peculiarities (such as frame size, etc)
   * @param rawFrameDsParser the rawFrameParser parser to use if/as necessary to parse the rawFrame as needed (to get a better look at the data in it)
   * @return the camera group to which the rawdata represents
   */
  protected abstract CameraGroup getCameraGroupForFrameData(ByteBuffer rawFrameData,
                                                            IVideoDecoder rawFrameDsParser);


  ////////////////////////////////////////////////////////////////
  //  IVideoMultistreamDecoder
  ////////////////////////////////////////////////////////////////

  /**
   * Returns the most recent multistream frame.
   */
  public IVideoMultistreamDecoder.MultistreamFrame nextMultistreamFrame()
  {
    if (log.isLoggable(Level.FINE))
      trace("VideoMultistreamDecoder.nextMultistreamFrame");

   // This returns the field as it stands; it is not assigned anywhere in this class.
   return mostRecentMultistreamFrame;
  }

  @Override
  public IVideoMultistreamDecoder getMultistreamDecoder()
  {
    return this;
  }

  ////////////////////////////////////////////////////////////////
  //  IVideoDecoder
  ////////////////////////////////////////////////////////////////

  /**
   * Returns the videoDecoder of the camera group whose camera ord list includes the passed in camera ord,
   * or null if there is no such group.
   *
   * @param videoCameraOrd the camera ord whose camera group's decoder is returned
   */
  public IVideoDecoder getVideoDecoder(BOrd videoCameraOrd)
  {
    CameraGroup cameraGroup = ordsToCameraGroup.get(videoCameraOrd);
    // Only hits are cached. An ord that belongs to no group is rescanned on every call and gives
    // null.
    if (cameraGroup == null)
      for (int i = 0; i < cameraGroups.length && cameraGroup == null; i++)
      {
        BOrdList cameraGroupOrds = cameraGroups[i].getOrdList();
        for (int j = 0; j < cameraGroupOrds.size() && cameraGroup == null; j++)
        {
          if (cameraGroupOrds.get(j).equals(videoCameraOrd))
          {
            cameraGroup = cameraGroups[i];
            // Hashtable is synchronized, so concurrent lookups can share this cache.
            ordsToCameraGroup.put(videoCameraOrd, cameraGroups[i]);
          }
        }
      }

    if (cameraGroup == null) return null;

    return cameraGroup.videoDecoder;
  }


  @Override
  public void setMultistreamDecoder(IVideoMultistreamDecoder multistreamDecoder)
  {
    // A multistream decoder is itself the parent for its group decoders, so nesting one under
    // another is refused.
    throw new RuntimeException("Unable to assign a multistream decoder to a multistream decoder. This was not expected to occur in the first place!");
  }

  /**
   * Sets the associated videoSource and the component to which to render decoded frames.
   * Call this before receiving a VideoStream.
   *
   * @param d             component to render to
   * @param stopDecodingTimeout the timeout originally calculated by caller as part of start playback time
   * @param s             the BIVideoSource component currently being played back
   */
  @Override
  public void init(BIVideoSource s, BIVideoPlayer d, BRelTime stopDecodingTimeout, IVideoSession videoSession)
  {
    if (log.isLoggable(Level.FINE))
      trace("VideoMultistreamDecoder() - init");

    super.init(s, d, stopDecodingTimeout, videoSession);
  }


  /**
   * Indicates if this decoder or any camera group's decoder has finished.
   */
  @Override
  public boolean isFinished()
  {
    if (log.isLoggable(Level.FINE))
      trace("VideoMultistreamDecoder() - isFinished");


    try
    {
      // A failure in the base check is logged and does not count as finished; the group decoders
      // are still consulted.
      if (super.isFinished()) return true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // The frame is treated as finished as soon as this decoder or any single group decoder reports
    // finished.
    for (int i = 0; i < cameraGroups.length; i++)
      if (cameraGroups[i].videoDecoder != null && cameraGroups[i].videoDecoder.isFinished()) return true;

    return false;
  }

  /**
   * Keeps this decoder and every camera group's decoder alive.
   */
  @Override
  public void keepAlive()
  {
    try
    {
      super.keepAlive();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }


    // Each group is kept alive independently, so one failing decoder does not starve the others.
    for (int i = 0; i < cameraGroups.length; i++)
      try
      {
        cameraGroups[i].videoDecoder.keepAlive();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

  }

  //////////////////////////////////////////////////////////////////
  // VideoDecoder overrides
  //////////////////////////////////////////////////////////////////


  // initVidFrame()
  //
  // Returns a MultistreamFrame to decode frames into.

  @Override
  protected VidFrame initVidFrame()
  {

    // The frame is created as a MultistreamFrame because readFrameData and decodeFrame cast to it.
    return new IVideoMultistreamDecoder.MultistreamFrame();
  }


  /**
   * Reads raw frame data from the current stream, using the raw frame parser.
   *
   * @param vf Where the requested frame is read into.
   */
  @Override
  public void readFrameData(VidFrame vf)
    throws Exception
  {

    IVideoMultistreamDecoder.MultistreamFrame mvFrame = (IVideoMultistreamDecoder.MultistreamFrame) vf;
    if (log.isLoggable(Level.FINE))
      trace("VideoMultistreamDecoder - readFrameData");

    VideoDecoder rawFrameParser = getRawFrameParser();

    // The parser fills mvFrame.rawData, which decodeFrame later uses to pick the camera group.
    rawFrameParser.readFrameData(mvFrame);
  }


  /**
   * Decodes the given frame with the decoder of the camera group its raw data belongs to,
   * and records that group's camera ords in the frame.
   *
   * @param vf the frame to decode
   */
  @Override
  public void decodeFrame(VidFrame vf)
    throws Exception
  {

    IVideoMultistreamDecoder.MultistreamFrame mvFrame = (IVideoMultistreamDecoder.MultistreamFrame) vf;
    VideoDecoder rawFrameParser = getRawFrameParser();

    if (log.isLoggable(Level.FINE))
      trace("VideoMultistreamDecoder - decodeFrame");

    // This classifies the already-read raw bytes. The same parser that read them is passed along
    // for any deeper inspection.
    CameraGroup rawFrameCameraGroup = getCameraGroupForFrameData(mvFrame.rawData, rawFrameParser);

    VideoDecoder decoderForCameraGroup = (VideoDecoder) rawFrameCameraGroup.getVideoDecoder();
    // The group's decoder decodes into the same MultistreamFrame, so the decoded image and the
    // camera list end up in one object.
    decoderForCameraGroup.decodeFrame(mvFrame);

    if (log.isLoggable(Level.FINE))
    {
      BOrdList cameraComponentsForFrame = rawFrameCameraGroup.getOrdList();

      if (cameraComponentsForFrame != null)
        trace("Decoded frame for cameras: " + cameraComponentsForFrame.toString());
    }

    // This is set after decoding, so the frame names the cameras of the group that actually
    // decoded it.
    mvFrame.videoCameras = rawFrameCameraGroup.getOrdList();
  }


  // getRawFrameParser()
  //
  // The first camera group's decoder is used to read and parse raw
  // frames before they are assigned to a camera group.
  private VideoDecoder getRawFrameParser()
  {

    // The parser is always the first group's decoder. It requires at least one resolved camera;
    // with no groups this index throws. The decoder is only non-null after receiveVideoStream has
    // created it.
    return (VideoDecoder) cameraGroups[0].videoDecoder;
  }


  /**
   * Stops decoding video originating from the current stream.
   *
   * @param ml the monitor passed on to each decoder being stopped
   */
  @Override
  public void stopDecoding(WaitForStopDecoding ml)
  {
    if (log.isLoggable(Level.FINE))
      trace("VideoMultistreamDecoder() - stopDecoding");

    // Group decoders are stopped before this decoder. Their failures are ignored so that every
    // group and the base decoder still get stopped.
    for (int i = 0; i < cameraGroups.length; i++)
      try
      {
        cameraGroups[i].videoDecoder.stopDecoding(ml);
      }
      catch (Exception e)
      {
      }

    try
    {
      super.stopDecoding(ml);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }


  // receiveVideoStream()
  //
  /**
   * Receives an instance of IVideoStream currently transmitting, which may
   * therefore be serviced by the current decoder.
   *
   * @param vs the actual current stream that is providing raw media data being transmitted by the source
   */
  @Override
  public void receiveVideoStream(IVideoStream vs)
  {
    if (log.isLoggable(Level.FINE))
      trace("VideoMultistreamDecoder() - receiveVideoStream");

    // This must be set before the loop, because makeDecoder reads videoStream.getPlaybackParams()
    // when each group's decoder is first created.
    videoStream = vs;

    // give the stream to all the decoders
    for (int i = 0; i < cameraGroups.length; i++)
      try
      {
        // This is where every group's decoder is first created. The direct videoDecoder field
        // reads in isFinished, keepAlive, stopDecoding, videoStreamTimeout and getRawFrameParser
        // depend on this having run.
        IVideoDecoder videoDecoder = cameraGroups[i].getVideoDecoder();
        // The player is null because group decoders do not render themselves; all groups share
        // this decoder's source, timeout and session.
        videoDecoder.init(videoSource, null, stopDecodingTimeout, videoSession);
        videoDecoder.receiveVideoStream(vs);
        // This links each group decoder back to this decoder so it can reach the combined stream
        // state. Only this class's own override of setMultistreamDecoder refuses the call.
        videoDecoder.setMultistreamDecoder(this);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

    try
    {
      super.receiveVideoStream(vs);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

  }


  /**
   * The video stream timed-out. Passes the timeout on to every camera group's
   * decoder and to this decoder.
   */
  @Override
  public void videoStreamTimeout()
  {
    if (log.isLoggable(Level.FINE))
      trace("VideoMultistreamDecoder() - videoStreamTimeout");


    // The timeout goes to the group decoders first, then to the base decoder. Each failure is
    // isolated.
    for (int i = 0; i < cameraGroups.length; i++)
      try
      {
        cameraGroups[i].videoDecoder.videoStreamTimeout();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

    try
    {
      super.videoStreamTimeout();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }


  //////////////////////////////////////////////////////////////////
  // VideoMultistreamDecoder
  //////////////////////////////////////////////////////////////////

  protected CameraGroup[] getCameraGroups()
  { return cameraGroups; }



  protected Hashtable<BOrd, CameraGroup> ordsToCameraGroup = new Hashtable<BOrd, CameraGroup>();
  protected BIVideoDvr videoDvr;
  protected IVideoMultistreamDecoder.MultistreamFrame mostRecentMultistreamFrame;
  protected CameraGroup[] cameraGroups;
  protected ByteBuffer rawFrameUndecoded;


  public ByteBuffer getRawMultistreamFrame()
  {
    return rawFrameUndecoded;
  }


  /**
   * Resolves the array of (possible) relative ords into BIVideoSource[] references.
   * Ords that cannot be resolved are skipped.
   */
  public static BIVideoSource[] resolveAllVideoSourceOrds(BOrdList videoSourceOrds, BObject dvr)
  {
    Array<BIVideoSource> videoSourceArray = new Array<BIVideoSource>(BIVideoSource.class);

    for (int i = 0; i < videoSourceOrds.size(); i++)
    {
      BOrd nextCamera = videoSourceOrds.get(i);
      try
      {
        // Ords that fail to resolve, or that resolve to something that is not a BIVideoSource,
        // throw here and are dropped. The order of the remaining cameras is preserved.
        videoSourceArray.add((BIVideoSource) nextCamera.get(dvr));
      }
      catch (Exception e)
      {
      }
    }

    BIVideoSource[] videoSources = (BIVideoSource[]) videoSourceArray.trim();
    return videoSources;
  }


  /**
   * Organize an ungrouped list of video source (camera) ords into camera groups,
   * using videoSourceBelongsInGroup to decide which group each camera belongs to.
   *
   * @return the camera groups
   */
  public CameraGroup[] groupCameraComponentsForSameFieldDevice(BOrdList videoSourceOrds, BIVideoDvr dvr)
  {
    if (log.isLoggable(Level.FINE))
      trace("VideoMultistreamDecoder() - groupCameraComponentsForSameFieldDevice");

    // Ords are resolved relative to the DVR, so it must be a component.
    if (dvr instanceof BObject)
    {
      BIVideoSource[] videoSourceCameras = resolveAllVideoSourceOrds(videoSourceOrds, (BObject) dvr);

      Array<CameraGroup> cameraGroupsArray = new Array<CameraGroup>(CameraGroup.class);

      for (int i = 0; i < videoSourceCameras.length; i++)
      {
        CameraGroup cameraGroup = null;

        Iterator<CameraGroup> cameraGroupsSoFar = cameraGroupsArray.iterator();
        // The first existing group that accepts the camera wins. Later groups are not checked.
        while (cameraGroupsSoFar.hasNext() && cameraGroup == null)
        {
          CameraGroup existingGroup = cameraGroupsSoFar.next();

          if (videoSourceBelongsInGroup(existingGroup, videoSourceCameras[i]))
            cameraGroup = existingGroup;
        }

        // A camera that fits no group starts a new one. With N mutually incompatible cameras this
        // gives N groups.
        if (cameraGroup == null)
        {
          cameraGroup = new CameraGroup(videoDvr, this);
          cameraGroupsArray.add(cameraGroup);
        }

        // The order of addition matters: the group's first camera is the one its decoder is made
        // from.
        cameraGroup.addCamera(videoSourceCameras[i]);
      }

      return (CameraGroup[]) cameraGroupsArray.trim();
    }

    throw new IllegalArgumentException("The given 'dvr' must be an instance of BObject.");
  }


  public class CameraGroup
  {


    public CameraGroup(BIVideoDvr videoDvr, VideoMultistreamDecoder videoMultistreamDecoder)
    {
      this.videoDvr = videoDvr;
      this.videoMultistreamDecoder = videoMultistreamDecoder;
    }


    public VideoMultistreamDecoder videoMultistreamDecoder;

    public IVideoDecoder videoDecoder;


    public BIVideoDvr videoDvr;

    public Array<BOrd> cameraOrds = new Array<BOrd>(BOrd.class);

    public void addCamera(BIVideoSource videoSourceCamera)
    {
      cameraOrds.add(videoSourceCamera.getSlotPathOrd());
    }

    public BOrdList cameraOrdList;

    public BOrdList getOrdList()
    {
      // This is built once and cached. Cameras added after the first call are not included in the
      // returned list.
      if (cameraOrdList == null)
        cameraOrdList = BOrdList.make((BOrd[]) cameraOrds.trim());
      return cameraOrdList;
    }


    public BObject getVideoSourceObject(int ordListPosition)
    {
      BOrd sampleVideoCamera = ((BOrdList) getOrdList()).get(ordListPosition);

      // A null ord cannot be resolved against the DVR, so it is rejected up front.
      if (sampleVideoCamera == null || sampleVideoCamera.isNull())
        throw new IllegalStateException("Unsupported: Sample video camera is null or NULL!");

      BObject videoDvrObject = (BObject) videoDvr;

      BObject videoCameraObject = (BObject) sampleVideoCamera.get(videoDvrObject);

      if (log.isLoggable(Level.FINE))
        trace("CameraGroup -- getVideoSourceObject - returning = " + ((BComponent) videoCameraObject).getDisplayName(null));

      return videoCameraObject;

    }


    private IVideoDecoder makeDecoder()
    {
      if (log.isLoggable(Level.FINE))
        trace("CameraGroup - makeDecoder");

      // Every camera in a group is assumed to decode alike, so the first one defines the decoder.
      BIVideoSource vidSource = (BIVideoSource) getVideoSourceObject(0);

      return vidSource.makeVideoDecoder(videoMultistreamDecoder.videoStream.getPlaybackParams());
    }


    /////////////////////////////////
    // getVideoDecoder
    // Get the camera group's decoder, created lazily from
    // the group's first camera.

    private IVideoDecoder getVideoDecoder()
    {

      // The decoder is created lazily because it needs the stream's playback parameters, which
      // exist only once a stream is received.
      if (videoDecoder == null)
        videoDecoder = makeDecoder();
      return videoDecoder;
    }
  }


}
