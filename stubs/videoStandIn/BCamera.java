// Stand-in for a video driver's camera (a device, not this tree's code): its actions record what they
// were asked (pan/tilt direction and speed, zoom, focus, iris, presets, alarm recordings), each also as
// a recorded event its recaller pages; its video comes from the camera's HTTP service at `address`
// (loopback, see CameraServer), asked for with the playback params, and is decoded by CameraDecoder.
package videoStandIn;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import com.tridium.util.EscUtil;
import com.tridium.videoDriver.alarm.BIVideoAlarmRecorder;
import com.tridium.videoDriver.camera.BIVideoCamera;
import com.tridium.videoDriver.camera.control.BIVideoFocusControl;
import com.tridium.videoDriver.camera.control.BIVideoIrisControl;
import com.tridium.videoDriver.camera.control.BIVideoMoveToPresetControl;
import com.tridium.videoDriver.camera.control.BIVideoPanTiltControl;
import com.tridium.videoDriver.camera.control.BIVideoStorePresetControl;
import com.tridium.videoDriver.camera.control.BIVideoZoomControl;
import com.tridium.videoDriver.dvr.BIVideoDvr;
import com.tridium.videoDriver.enums.BPlaybackTypeEnum;
import com.tridium.videoDriver.enums.BVideoAspectRatioEnum;
import com.tridium.videoDriver.enums.BVideoCompressionEnum;
import com.tridium.videoDriver.enums.BVideoFocusEnum;
import com.tridium.videoDriver.enums.BVideoFrameRateEnum;
import com.tridium.videoDriver.enums.BVideoIrisEnum;
import com.tridium.videoDriver.enums.BVideoPanTiltEnum;
import com.tridium.videoDriver.enums.BVideoResolutionEnum;
import com.tridium.videoDriver.enums.BVideoZoomEnum;
import com.tridium.videoDriver.event.BIVideoEventProvider;
import com.tridium.videoDriver.event.BVideoEvent;
import com.tridium.videoDriver.event.BVideoEventRecall;
import com.tridium.videoDriver.videoStream.BIVideoSource;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.IVideoDestination;
import com.tridium.videoDriver.videoStream.IVideoSession;
import com.tridium.videoDriver.videoStream.VideoStream;
import com.tridium.videoDriver.videoStream.decoder.IVideoDecoder;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.gx.BColor;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCamera extends BComponent implements BIVideoCamera, BIVideoSource, BIVideoPanTiltControl, BIVideoZoomControl,
  BIVideoFocusControl, BIVideoIrisControl, BIVideoMoveToPresetControl, BIVideoStorePresetControl, BIVideoAlarmRecorder, BIVideoEventProvider
{
  /** The camera's HTTP video service. */
  public static final Property address = newProperty(0, "http://127.0.0.1:19300/video.mjpg", null);
  public static final Property description = newProperty(0, "", null);
  /** Ask for a plain stream of JPEGs instead of a multipart one. */
  public static final Property raw = newProperty(0, false, null);
  public static final Property controlTiming = newProperty(0, new BControlTiming(), null);
  public static final Property eventRecaller = newProperty(0, new BCameraEventRecall(), null);

  // What the camera was asked last, and how often.
  public static final Property panTilt = newProperty(Flags.READONLY, BVideoPanTiltEnum.none, null);
  public static final Property zoomState = newProperty(Flags.READONLY, BVideoZoomEnum.none, null);
  public static final Property focus = newProperty(Flags.READONLY, BVideoFocusEnum.none, null);
  public static final Property iris = newProperty(Flags.READONLY, BVideoIrisEnum.none, null);
  public static final Property preset = newProperty(Flags.READONLY, "", null);
  public static final Property storedPresets = newProperty(Flags.READONLY, "", null);
  public static final Property recordingAlarm = newProperty(Flags.READONLY, "", null);
  public static final Property commandCount = newProperty(Flags.READONLY, 0, null);

  public static final Action move = newAction(Flags.OPERATOR, BVideoPanTiltEnum.none, null);
  public static final Action zoom = newAction(Flags.OPERATOR, BVideoZoomEnum.none, null);
  public static final Action focusControl = newAction(Flags.OPERATOR, BVideoFocusEnum.none, null);
  public static final Action irisControl = newAction(Flags.OPERATOR, BVideoIrisEnum.none, null);
  public static final Action moveToPreset = newAction(Flags.OPERATOR, BString.make("preset1"), null);
  public static final Action storePreset = newAction(Flags.OPERATOR, BString.make("preset1"), null);

  public void move(BVideoPanTiltEnum v) { invoke(move, v, null); }
  public void zoom(BVideoZoomEnum v) { invoke(zoom, v, null); }
  public void focusControl(BVideoFocusEnum v) { invoke(focusControl, v, null); }
  public void irisControl(BVideoIrisEnum v) { invoke(irisControl, v, null); }
  public void moveToPreset(BValue v) { invoke(moveToPreset, v, null); }
  public void storePreset(BValue v) { invoke(storePreset, v, null); }

  public void doMove(BVideoPanTiltEnum v) { set(panTilt, v, null); record("move " + v.getTag()); }
  public void doZoom(BVideoZoomEnum v) { set(zoomState, v, null); record("zoom " + v.getTag()); }
  public void doFocusControl(BVideoFocusEnum v) { set(focus, v, null); record("focus " + v.getTag()); }
  public void doIrisControl(BVideoIrisEnum v) { set(iris, v, null); record("iris " + v.getTag()); }
  public void doMoveToPreset(BValue v) { setString(preset, v.toString(), null); record("moveToPreset " + v); }
  public void doStorePreset(BValue v)
  {
    String s = getString(storedPresets);
    if (!(" " + s + " ").contains(" " + v + " ")) setString(storedPresets, (s.isEmpty() ? "" : s + " ") + v, null);
    record("storePreset " + v);
  }

  public void startRecordingAlarm(BAlarmRecord record)
  {
    setString(recordingAlarm, record.getUuid(), null);
    record("recording alarm " + record.getAlarmData().gets("msgText", record.getUuid()));
  }

  private void record(String what)
  {
    setInt(commandCount, getInt(commandCount) + 1, null);
    BVideoEvent e = BVideoEvent.makeOffNormalEvent();
    e.setTimestamp(BAbsTime.now());
    e.setDescription(what);
    getEventRecaller().add(null, e);
  }

  public BVideoPanTiltEnum getPanTilt() { return (BVideoPanTiltEnum)get(panTilt); }
  public BVideoIrisEnum getIris() { return (BVideoIrisEnum)get(iris); }
  public BCameraEventRecall getEventRecaller() { return (BCameraEventRecall)get(eventRecaller); }

  public boolean isPanTiltEnabled() { return true; }
  public boolean isZoomEnabled() { return true; }
  public boolean isFocusEnabled() { return true; }
  public boolean isIrisEnabled() { return true; }
  public boolean isMoveToPresetEnabled() { return true; }
  public boolean isStorePresetEnabled() { return true; }
  public Action getMoveToPresetAction() { return moveToPreset; }
  public Action getStorePresetAction() { return storePreset; }

  public String getCameraDescription() { String d = getString(description); return d.isEmpty() ? getName() : d; }
  public BIVideoDvr getDvr() { return getParent() instanceof BIVideoDvr ? (BIVideoDvr)getParent() : null; }
  /** The camera's clock: this machine's. */
  public BAbsTime getCameraTime() { return BAbsTime.now(); }

  /**
   * Asks the camera's service for the stream the params describe (live, or playback of a type from
   * the time index at the speed), keeps the response's Content-Type in the params' HTTP header and
   * hands the body to the destination.
   */
  public void streamToDestination(BPlaybackParams params, IVideoDestination destination)
  {
    try
    {
      URI uri = URI.create(getString(address));
      StringBuilder q = new StringBuilder("type=" + params.getPlaybackType().getTag());
      if (params.getPlaybackType() != BPlaybackTypeEnum.live && !params.getTimeIndex().isNull()) q.append("&time=").append(params.getTimeIndex().getMillis());
      q.append("&speed=").append(params.getPlaybackSpeed().getOrdinal() + 1);
      if (getBoolean(raw)) q.append("&raw");
      Socket socket = new Socket(uri.getHost(), uri.getPort());
      OutputStream out = socket.getOutputStream();
      out.write(("GET " + uri.getPath() + "?" + q + " HTTP/1.0\r\nHost: " + uri.getHost() + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
      out.flush();
      InputStream in = socket.getInputStream();
      String status = line(in);
      if (status == null || !status.contains(" 200 ")) { socket.close(); throw new IOException("Camera answered " + status); }
      BFacets header = BFacets.NULL;
      for (String h; (h = line(in)) != null && !h.isEmpty();)
        if (h.indexOf(':') > 0) header = BFacets.make(header, BFacets.make(EscUtil.slot.escape(h.substring(0, h.indexOf(':')).trim()), BString.make(EscUtil.slot.escape(h.substring(h.indexOf(':') + 1).trim()))));
      BPlaybackParams streamed = (BPlaybackParams)params.newCopy();
      streamed.setHttpRspHeader(header);
      destination.receiveVideoStream(new VideoStream()
      {
        public InputStream getInputStream() { return in; }
        public BPlaybackParams getPlaybackParams() { return streamed; }
        public void closeVideoStream() throws IOException { socket.close(); }
      });
    }
    catch (IOException e) { throw new javax.baja.sys.BajaRuntimeException(e); }
  }

  private static String line(InputStream in) throws IOException
  {
    StringBuilder b = new StringBuilder();
    for (int c; (c = in.read()) != '\n';) { if (c < 0) return b.length() == 0 ? null : b.toString(); if (c != '\r') b.append((char)c); }
    return b.toString();
  }

  public IVideoDecoder makeVideoDecoder(BPlaybackParams params) { return new CameraDecoder(); }
  public void initPlaybackParams(BPlaybackParams params, IVideoSession session) {}
  public BRelTime getInterframeTimeout() { return BRelTime.makeSeconds(5); }
  public BColor getPreferredBackgroundColor() { return BColor.black; }
  public BVideoAspectRatioEnum getPreferredAspectRatio() { return BVideoAspectRatioEnum.inherit_from_stream; }
  public BVideoResolutionEnum getPreferredResolution() { return BVideoResolutionEnum.low; }
  public BVideoFrameRateEnum getPreferredFrameRate() { return BVideoFrameRateEnum.low; }
  public BVideoCompressionEnum getPreferredCompression() { return BVideoCompressionEnum.medium; }
  public boolean isFoxVideoStreamPreferred() { return false; }
  public boolean isTimestampPreferred() { return true; }
  public boolean supportsPlaybackControl() { return true; }

  /** How often a held pan/tilt or zoom control repeats its command. */
  public static class BControlTiming extends BStruct
  {
    public static final Property moveInterval = newProperty(0, BRelTime.makeSeconds(1), null);
    public static final Property zoomInterval = newProperty(0, BRelTime.makeSeconds(1), null);
    public static final Type TYPE = Sys.loadType(BControlTiming.class);
    public Type getType() { return TYPE; }
  }

  public static final Type TYPE = Sys.loadType(BCamera.class);
  public Type getType() { return TYPE; }
}
