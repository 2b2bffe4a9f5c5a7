// Script commands of the maxpro part (a stand-in's commands, not the framework's):
//   maxpro nvr PORT SETUP | nvr show | nvr event TIME CAMERA TEXT | nvr stop   the recorder stand-in
//   maxpro open NETWORK            the network's comm started behind its licence check (refused here)
//   maxpro discover EXT            the discovery of a camera or event points extension, listed
//   maxpro add EXT [module:Type]   adds each discovered leaf not yet there, as the manager does
//   maxpro alarmext POINT          adds the module's alarm extension (with its offnormal algorithm)
//   maxpro live CAMERA | playback CAMERA   a video stream asked of the camera, read and closed
//   maxpro recall CAMERA           the camera's event recall
//   maxpro record CAMERA N         alarm N handed to the camera, as the video alarm recipient does
package station;

import com.tridium.maxpro.event.BMaxproAlarmExt;
import com.tridium.maxpro.event.BMaxproBooleanChangeOfStateAlgorithm;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryLeaf;
import com.tridium.nvideo.BVideoNetwork;
import com.tridium.nvideo.camera.BCameraDeviceExt;
import com.tridium.nvideo.camera.BVideoCamera;
import com.tridium.nvideo.event.BVideoEventDeviceExt;
import com.tridium.videoDriver.enums.BPlaybackTypeEnum;
import com.tridium.videoDriver.event.BRetrieveActionParam;
import com.tridium.videoDriver.event.BRetrieveTopicEvent;
import com.tridium.videoDriver.event.BVideoEvent;
import com.tridium.videoDriver.event.BVideoEventRecall;
import com.tridium.videoDriver.videoStream.BIVideoSource;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.IVideoDestination;
import com.tridium.videoDriver.videoStream.IVideoSession;
import com.tridium.videoDriver.videoStream.IVideoStream;
import java.io.InputStream;
import javax.baja.alarm.BAlarmService;
import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BProxyExt;
import javax.baja.sys.*;

public final class Maxpro
{
  private static MaxproRecorder recorder;

  public static void command(Station st, String[] a) throws Exception
  {
    switch (a[0])
    {
      case "nvr":
        if (a[1].equals("show")) st.print(recorder.show());
        else if (a[1].equals("event")) { recorder.event(a[2], a[3], Station.join(a, 4)); st.print("recorder event queued: " + Station.join(a, 2)); }
        else if (a[1].equals("stop")) { recorder.stop(); st.print("recorder stopped"); }
        else { recorder = new MaxproRecorder(Integer.parseInt(a[1]), a[2]); st.print("recorder on 127.0.0.1:" + a[1] + " (RTSP " + (Integer.parseInt(a[1]) + 1) + ")"); }
        break;
      case "open":
        BVideoNetwork net = (BVideoNetwork)st.resolve(a[1]);
        st.print(net.getName() + " licensed: " + net.isLicensed() + ", status " + net.getStatus() + " " + net.getFaultCause());
        net.configOk();
        net.openComm();
        st.print(net.getName() + " comm started behind the licence check");
        break;
      case "discover":
        for (BINDiscoveryObject o : discover((BComponent)st.resolve(a[1])))
          st.print("  " + ((BNDiscoveryLeaf)o).getDiscoveryName() + " " + ((BComplex)o).getPropertiesArray()[0].getName() + "=" + show(((BComplex)o).get(((BComplex)o).getPropertiesArray()[0])));
        break;
      case "add":
        BComponent ext = (BComponent)st.resolve(a[1]);
        for (BINDiscoveryObject o : discover(ext))
        {
          BNDiscoveryLeaf leaf = (BNDiscoveryLeaf)o;
          if (exists(ext, leaf)) { st.print("  = " + leaf.getDiscoveryName()); continue; }
          Type t = a.length > 2 ? Sys.getType(a[2]) : leaf.getValidDatabaseTypes()[0].getType();
          BComponent target = (BComponent)t.getInstance();
          if (target instanceof BControlPoint) ((BControlPoint)target).setProxyExt((BProxyExt)((BVideoEventDeviceExt)ext).getProxyExtType().getInstance());
          leaf.updateTarget(target);
          ext.add(leaf.getDiscoveryName(), target);
          st.print("  + " + leaf.getDiscoveryName() + " (" + t + ")");
        }
        break;
      case "alarmext":
        BMaxproAlarmExt alarm = new BMaxproAlarmExt();
        alarm.setOffnormalAlgorithm(new BMaxproBooleanChangeOfStateAlgorithm());
        ((BComponent)st.resolve(a[1])).add("alarm", alarm);
        st.print("alarm extension added");
        break;
      case "live": case "playback":
        stream(st, (BVideoCamera)st.resolve(a[1]), a[0].equals("live") ? BPlaybackTypeEnum.live : BPlaybackTypeEnum.play);
        break;
      case "recall":
        BVideoEventRecall recall = ((com.tridium.videoDriver.event.BIVideoEventProvider)st.resolve(a[1])).getEventRecaller();
        BValue[] got = new BValue[1];
        recall.addComponentListener(e -> { if (e.getId() == BComponentEvent.TOPIC_FIRED) got[0] = e.getValue(); });
        recall.retrieveEvents(new BRetrieveActionParam());
        st.print("events recalled: " + (got[0] instanceof BRetrieveTopicEvent ? "" : String.valueOf(got[0])));
        if (got[0] instanceof BRetrieveTopicEvent) for (BVideoEvent e : ((BRetrieveTopicEvent)got[0]).getEventsArray()) st.print("  " + e.toString(null));
        break;
      case "record":
        ((com.tridium.videoDriver.alarm.BIVideoAlarmRecorder)st.resolve(a[1])).startRecordingAlarm(BAlarmService.get().getRecords()[Integer.parseInt(a[2])]);
        st.print("alarm " + a[2] + " handed to " + a[1]);
        break;
      default: throw new IllegalArgumentException("maxpro " + a[0]);
    }
  }

  private static BINDiscoveryObject[] discover(BComponent ext) throws Exception
  {
    return ext instanceof BCameraDeviceExt ? ((BCameraDeviceExt)ext).getDiscoveryObjects(((BCameraDeviceExt)ext).getDiscoveryPreferences())
      : ((BVideoEventDeviceExt)ext).getDiscoveryObjects(((BVideoEventDeviceExt)ext).getDiscoveryPreferences());
  }

  private static boolean exists(BComponent ext, BNDiscoveryLeaf leaf)
  {
    Object[] there = ext instanceof BCameraDeviceExt ? ((BCameraDeviceExt)ext).getAllCameras() : ((BVideoEventDeviceExt)ext).getPoints();
    for (Object c : there) if (leaf.isExisting((BComponent)c)) return true;
    return false;
  }

  private static String show(BValue v) { return v instanceof BComplex ? ((BComplex)v).toString() : String.valueOf(v); }

  /** A destination (a player) that takes the stream the camera hands it, reads it and closes it. */
  private static void stream(Station st, BVideoCamera cam, BPlaybackTypeEnum type) throws Exception
  {
    BPlaybackParams params = new BPlaybackParams();
    params.setPlaybackType(type);
    IVideoStream[] got = new IVideoStream[1];
    ((BIVideoSource)cam).streamToDestination(params, new IVideoDestination()
    {
      public IVideoSession getVideoSession() { return null; }
      public void receiveVideoStream(IVideoStream s) { got[0] = s; }
      public void videoStreamTimeout() {}
    });
    if (got[0] == null) { st.print("no stream received"); return; }
    InputStream in = got[0].getInputStream();
    st.print("stream received (" + got[0].getPlaybackParams().getPlaybackType() + "), " + (in == null ? "no input (placeholder)" : "reading"));
    for (int i = 0; in != null && i < 3; i++)
    {
      byte[] head = in.readNBytes(4);
      st.print("  channel " + head[1] + ": " + new String(in.readNBytes(((head[2] & 0xFF) << 8) | (head[3] & 0xFF))));
    }
    got[0].closeVideoStream();
    st.print("stream closed");
  }
}
