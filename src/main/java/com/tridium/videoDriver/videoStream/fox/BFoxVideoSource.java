package com.tridium.videoDriver.videoStream.fox;

import com.tridium.videoDriver.enums.BVideoAspectRatioEnum;
import com.tridium.videoDriver.enums.BVideoCompressionEnum;
import com.tridium.videoDriver.enums.BVideoFrameRateEnum;
import com.tridium.videoDriver.enums.BVideoResolutionEnum;
import com.tridium.videoDriver.videoStream.BIVideoSource;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.IVideoDestination;
import com.tridium.videoDriver.videoStream.IVideoSession;
import com.tridium.videoDriver.videoStream.IVideoStream;
import com.tridium.videoDriver.videoStream.decoder.IVideoDecoder;

import javax.baja.gx.BColor;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The station-side relay of its parent source's video to a workbench: the parent streams, and
 * the stream travels to the workbench over its fox session as a FoxVideoStream.
 */
public class BFoxVideoSource extends BComponent implements BIVideoSource
{
  public BFoxVideoSource() {}

  /** The id that tells this workbench's requests from other clients'. */
  public static String getFoxWorkbenchRemoteSessionId(BObject target)
  {
    // The target is not used. Every call in this process returns the same id, e.g. workbench-1234
    // for pid 1234.
    return "workbench-" + ProcessHandle.current().pid();
  }

  public void streamToDestination(BPlaybackParams params, final IVideoDestination destination)
  {
    // Wraps the destination so the stream the parent starts arrives as a FoxVideoStream. A null
    // stream passes on as null, and the session and timeout calls go straight through.
    source().streamToDestination(params, new IVideoDestination()
    {
      public IVideoSession getVideoSession() { return destination.getVideoSession(); }
      public void receiveVideoStream(IVideoStream stream) { destination.receiveVideoStream(stream == null ? null : new FoxVideoStream(stream)); }
      public void videoStreamTimeout() { destination.videoStreamTimeout(); }
    });
  }

  /**
   * These all answer with the parent's values, so this must be a child of a BIVideoSource. Under
   * any other parent the cast in source() fails, and with no parent the call hits null.
   */
  public IVideoDecoder makeVideoDecoder(BPlaybackParams params) { return source().makeVideoDecoder(params); }
  public void initPlaybackParams(BPlaybackParams params, IVideoSession session) { source().initPlaybackParams(params, session); }
  public BRelTime getInterframeTimeout() { return source().getInterframeTimeout(); }
  public BColor getPreferredBackgroundColor() { return source().getPreferredBackgroundColor(); }
  public BVideoAspectRatioEnum getPreferredAspectRatio() { return source().getPreferredAspectRatio(); }
  public BVideoResolutionEnum getPreferredResolution() { return source().getPreferredResolution(); }
  public BVideoFrameRateEnum getPreferredFrameRate() { return source().getPreferredFrameRate(); }
  public BVideoCompressionEnum getPreferredCompression() { return source().getPreferredCompression(); }
  /**
   * Always true, whatever the parent prefers: this source relays over fox.
   */
  public boolean isFoxVideoStreamPreferred() { return true; }
  public boolean isTimestampPreferred() { return source().isTimestampPreferred(); }
  public boolean supportsPlaybackControl() { return source().supportsPlaybackControl(); }

  private BIVideoSource source() { return (BIVideoSource)getParent(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxVideoSource.class);
}
