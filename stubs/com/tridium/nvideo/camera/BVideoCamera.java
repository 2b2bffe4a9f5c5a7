// Stand-in for the framework's video camera device (com.tridium.nvideo.camera): under a recorder
// of a video network; its id, pan/tilt, zoom and preset actions handed to the driver's on* and do*
// methods, the video source defaults; a camera past the licence's camera limit is fatally faulted.
package com.tridium.nvideo.camera;

import com.tridium.nvideo.BVideoNetwork;
import com.tridium.nvideo.datatypes.BVideoDeviceId;
import com.tridium.nvideo.dvr.BVideoDvr;
import com.tridium.videoDriver.camera.BIVideoCamera;
import com.tridium.videoDriver.camera.control.BIVideoMoveToPresetControl;
import com.tridium.videoDriver.camera.control.BIVideoPanTiltControl;
import com.tridium.videoDriver.camera.control.BIVideoStorePresetControl;
import com.tridium.videoDriver.camera.control.BIVideoZoomControl;
import com.tridium.videoDriver.dvr.BIVideoDvr;
import com.tridium.videoDriver.enums.*;
import com.tridium.videoDriver.videoStream.BIVideoSource;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.IVideoSession;
import com.tridium.videoDriver.videoStream.decoder.IVideoDecoder;
import javax.baja.gx.BColor;
import javax.baja.status.BStatus;
import javax.baja.sys.*;

public abstract class BVideoCamera extends javax.baja.driver.BDevice
  implements BIVideoCamera, BIVideoSource, BIVideoPanTiltControl, BIVideoZoomControl, BIVideoMoveToPresetControl, BIVideoStorePresetControl
{
  public static final Property videoDeviceId = newProperty(0, new BVideoDeviceId(), null);
  public BVideoDeviceId getVideoDeviceId() { return (BVideoDeviceId)get("videoDeviceId"); }

  public static final Action move = newAction(0, BVideoPanTiltEnum.none, null);
  public static final Action zoom = newAction(0, BVideoZoomEnum.none, null);
  public static final Action moveToPreset = newAction(0, BInteger.make(0), null);
  public static final Action storePreset = newAction(0, BInteger.make(0), null);
  public void move(BVideoPanTiltEnum d) { invoke(move, d, null); }
  public void zoom(BVideoZoomEnum z) { invoke(zoom, z, null); }
  public void moveToPreset(BValue p) { invoke(getMoveToPresetAction(), p, null); }
  public void storePreset(BValue p) { invoke(getStorePresetAction(), p, null); }
  public void doMove(BVideoPanTiltEnum d) { onMove(d); }
  public void doZoom(BVideoZoomEnum z) { onZoom(z); }
  public abstract void onMove(BVideoPanTiltEnum d);
  public abstract void onZoom(BVideoZoomEnum z);
  public abstract void doMoveToPreset(BValue p);
  public abstract void doStorePreset(BValue p);
  public abstract Action getMoveToPresetAction();
  public abstract Action getStorePresetAction();
  public boolean isPanTiltEnabled() { return true; }
  public boolean isZoomEnabled() { return true; }
  public boolean isMoveToPresetEnabled() { return true; }
  public boolean isStorePresetEnabled() { return true; }

  public void started() throws Exception { videoCameraStarted(); }
  public void videoCameraStarted() throws Exception {}
  /** A fault of the camera's configuration that it cannot run past. */
  public void configFatal(String cause) { setStatus(BStatus.makeFault(getStatus(), true)); setString(faultCause, cause, null); }

  public BIVideoDvr getDvr()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BVideoDvr) return (BVideoDvr)p;
    return null;
  }
  public BVideoNetwork getNetwork() { return (BVideoNetwork)super.getNetwork(); }
  public BVideoNetwork vnetwork() { return (BVideoNetwork)getNetwork(); }
  public String getCameraDescription() { return getVideoDeviceId().getDescription(); }

  public IVideoDecoder makeVideoDecoder(BPlaybackParams p) { return null; }
  public void initPlaybackParams(BPlaybackParams p, IVideoSession s) {}
  public BRelTime getInterframeTimeout() { return BRelTime.makeSeconds(10); }
  public BColor getPreferredBackgroundColor() { return BColor.black; }
  public BVideoAspectRatioEnum getPreferredAspectRatio() { return BVideoAspectRatioEnum.DEFAULT; }
  public BVideoResolutionEnum getPreferredResolution() { return BVideoResolutionEnum.DEFAULT; }
  public BVideoFrameRateEnum getPreferredFrameRate() { return BVideoFrameRateEnum.DEFAULT; }
  public BVideoCompressionEnum getPreferredCompression() { return BVideoCompressionEnum.DEFAULT; }
  public boolean isFoxVideoStreamPreferred() { return false; }
  public boolean isTimestampPreferred() { return false; }
  public boolean supportsPlaybackControl() { return false; }

  public static final Type TYPE = Sys.loadType(BVideoCamera.class);
  public Type getType() { return TYPE; }
}
