package com.tridium.maxpro;

import static org.junit.jupiter.api.Assertions.*;

import com.tridium.maxpro.camera.BMaxproCamera;
import com.tridium.maxpro.event.BMaxproAlarmExt;
import com.tridium.maxpro.nvr.BMaxproNvr;
import com.tridium.maxpro.nvr.BMaxproNvrId;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BSourceState;
import javax.baja.control.BBooleanPoint;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import station.Script;

/** The maxpro driver's jobs from the station start, on the recorder stand-in (examples/maxpro.nvr). */
class MaxproTest
{
  /** Each test's recorder (and its RTSP port) and web service on ports of their own. */
  private static int port = 20030;
  /**
   * Every test instance takes the next three ports, so the first test uses 20033, and its web
   * service uses nvr + 2. No two tests share a recorder, RTSP or web port.
   */
  private final int nvr = port += 3;
  private final String setup = "maxpro nvr " + nvr + " examples/maxpro.nvr\nadd /Services WebService web:WebService\n"
    + "set /Services/WebService httpPort " + (nvr + 2) + "\nset /Services/WebService requireHttpsForPasswords false\n"
    + "add /Services/AlarmService VideoRecording videoDriver:VideoAlarmRecipient\nset /Services/AlarmService/VideoRecording alarmClasses video\n"
    + "add / Drivers driver:DriverContainer\nadd /Drivers Maxpro maxpro:MaxproNetwork\nset /Drivers/Maxpro/httpConfig useTls false\n"
    + "set /Drivers/Maxpro/poll slowRate 200\nadd /Drivers/Maxpro Nvr maxpro:MaxproNvr\n"
    + "set /Drivers/Maxpro/Nvr address ipAddress=127.0.0.1;httpPort=" + nvr + "\n"
    + "set /Drivers/Maxpro/Nvr credentials username=admin;password=nvr-secret\nset /Drivers/Maxpro/Nvr readEventsFrom 2026-06-01T00:00:01.500Z\n"
    + "start\n";
  /**
   * Opens the network behind its licence check, then runs discovery to add the recorder's cameras.
   */
  private static final String CAMERAS = "maxpro open /Drivers/Maxpro\nmaxpro add /Drivers/Maxpro/Nvr/cameras\n";
  private final Script s = new Script();

  @AfterEach
  void stopRecorder() throws Exception { s.run("maxpro nvr stop\nstop\n"); }

  private BMaxproNvr nvr() { return (BMaxproNvr)s.get("/Drivers/Maxpro/Nvr"); }

  /**
   * Polls every 50 ms, at most 200 times (about 10 s). It returns quietly on timeout, so the
   * caller's assert reports the failure.
   */
  private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException
  {
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) Thread.sleep(50);
  }

  @Test
  void licenceCheckRefusesTheNetworkAndItsCommReachesNoRecorder() throws Exception
  {
    // The network is never opened here, so the licence fault stands. A ping fails before any
    // request, and the recorder shows no stream and no request line ("->").
    String out = s.run(setup + "maxpro nvr show\n");
    assertEquals("unlicensed: maxpro", ((BMaxproNetwork)s.get("/Drivers/Maxpro")).getFaultCause());
    nvr().doPing();
    assertEquals("comm not started", nvr().getString(BMaxproNvr.lastFailCause));
    assertTrue(out.contains("event streams 0") && !out.contains("->"), out);
  }

  @Test
  void pingTakesTheRecorderIdAndAWrongPasswordGetsTheRecorders401() throws Exception
  {
    // A wrong password reaches the recorder and comes back as the recorder's own HTTP 401. Once
    // the password is corrected, the ping succeeds and takes the recorder's id.
    s.run(setup + "maxpro open /Drivers/Maxpro\nset /Drivers/Maxpro/Nvr credentials username=admin;password=wrong\n");
    nvr().doPing();
    assertTrue(nvr().isDown() && nvr().getString(BMaxproNvr.lastFailCause).startsWith("HTTP 401"));
    s.run("set /Drivers/Maxpro/Nvr credentials username=admin;password=nvr-secret\n");
    nvr().doPing();
    assertFalse(nvr().isDown());
    assertEquals("NVR-0042", ((BMaxproNvrId)nvr().getVideoDeviceId()).getId());
  }

  @Test
  void discoveryAddsEachCameraOfTheRecordersListOnce() throws Exception
  {
    // Discovery runs twice. The first run adds Dock (+), and the second finds it already there (=)
    // and adds no copy.
    String out = s.run(setup + CAMERAS + "maxpro add /Drivers/Maxpro/Nvr/cameras\n");
    assertTrue(out.contains("+ Dock") && out.contains("= Dock"), out);
    assertEquals(3, ((BMaxproCamera)s.get("/Drivers/Maxpro/Nvr/cameras/CarPark")).getCameraNbr((BMaxproCamera)s.get("/Drivers/Maxpro/Nvr/cameras/CarPark")));
    // A camera name with a space is kept escaped as $20 in the slot path.
    assertEquals("slot:/Drivers/Maxpro/Nvr/cameras/Gate$20North", ((BMaxproCamera)s.get("/Drivers/Maxpro/Nvr/cameras/Gate$20North")).getSlotPath().toString());
  }

  @Test
  void cameraPingSeesVideoLossAndPtzAndPresetsReachTheRecorder() throws Exception
  {
    s.run(setup + CAMERAS);
    BMaxproCamera park = (BMaxproCamera)s.get("/Drivers/Maxpro/Nvr/cameras/CarPark");
    park.doPing();
    assertTrue(park.isDown());
    String out = s.run("invoke /Drivers/Maxpro/Nvr/cameras/Lobby move panRightTiltUpMedium\ninvoke /Drivers/Maxpro/Nvr/cameras/Lobby zoom zoomOutFast\n"
      + "invoke /Drivers/Maxpro/Nvr/cameras/Lobby storePreset 7\ninvoke /Drivers/Maxpro/Nvr/cameras/Lobby moveToPreset 7\nwait 500\nmaxpro nvr show\n");
    // Each command's body is checked as the recorder received it: panRightTiltUpMedium gives pan
    // -40 and tilt 40, zoomOutFast gives zoom -90, and preset 7 is stored and then called with
    // 200.
    assertTrue(out.contains("{\"panValue\":-40,\"tiltValue\":40}") && out.contains("{\"zoomValue\":-90}")
      && out.contains("presets stored {1/7=7}") && out.contains("callPreset {\"id\":7} -> 200"), out);
  }

  @Test
  void liveVideoComesOverRtspFromTheStreamUrlAndWithoutRtspAPlaceholderStream() throws Exception
  {
    // Lobby uses RTSP, so frames come from stream1, which is stopped afterwards. Dock has no RTSP
    // and gets a placeholder stream.
    String out = s.run(setup + CAMERAS + "set /Drivers/Maxpro/Nvr/cameras/Lobby useRtspStream true\nmaxpro live /Drivers/Maxpro/Nvr/cameras/Lobby\n"
      + "maxpro live /Drivers/Maxpro/Nvr/cameras/Dock\nmaxpro nvr show\n");
    assertTrue(out.contains("channel 0: frame 3 of stream1") && out.contains("stream1=camera 1 Live stopped"), out);
    assertTrue(out.contains("no input (placeholder)"), out);
  }

  @Test
  void motionEventsDriveThePointAndAlarmsStampedWithTheRecordersTimeAndRecordingAndRecall() throws Exception
  {
    // eventReadCount 1 reads one event per poll. The test then waits for recording to start and
    // for the read position to reach the last event.
    s.run(setup + CAMERAS + "maxpro add /Drivers/Maxpro/Nvr/cameras/Lobby/events\nmaxpro alarmext /Drivers/Maxpro/Nvr/cameras/Lobby/events/motionDetected\n"
      + "set /Drivers/Maxpro/Nvr/cameras/Lobby/events/motionDetected/alarm alarmClass video\n"
      + "set /Drivers/Maxpro/Nvr/cameras/Lobby/events/motionDetected/alarm metaData cameraOrd=s:slot:/Drivers/Maxpro/Nvr/cameras/Lobby\n"
      + "set /Drivers/Maxpro/Nvr eventReadCount 1\nset /Drivers/Maxpro/Nvr pollEventsEnabled true\n");
    BMaxproCamera lobby = (BMaxproCamera)s.get("/Drivers/Maxpro/Nvr/cameras/Lobby");
    waitFor(lobby::getIsRecording);
    assertTrue(lobby.getIsRecording());
    waitFor(() -> nvr().getReadEventsFrom().getMillis() == java.time.Instant.parse("2026-06-01T08:02:20Z").toEpochMilli());
    BAlarmRecord r = BAlarmService.get().getRecords()[0];
    // The alarm carries the recorder's event time (08:00:00), not the station clock. Its source is
    // normal again because motion stopped at 08:01:00.
    assertEquals(BSourceState.normal, r.getSourceState());
    assertEquals(java.time.Instant.parse("2026-06-01T08:00:00Z").toEpochMilli(), r.getTimestamp().getMillis());
    assertFalse(((BBooleanPoint)s.get("/Drivers/Maxpro/Nvr/cameras/Lobby/events/motionDetected")).getOut().getValue());
    // Raising eventReadCount to 10 lets the recall list every event in one pass.
    String out = s.run("maxpro record /Drivers/Maxpro/Nvr/cameras/Lobby 0\nset /Drivers/Maxpro/Nvr eventReadCount 10\nmaxpro recall /Drivers/Maxpro/Nvr/cameras/Lobby\n");
    assertFalse(lobby.getIsRecording());
    assertTrue(out.contains("08:01:00Z Camera Motion Stopped") && out.contains("Recording Started"), out);
  }

  @Test
  void anAlarmFromPlainPointExecutionKeepsItsOwnTime() throws Exception
  {
    // The point's value is set directly while only toFault is enabled; toOffnormal is enabled
    // afterwards. The record and the offnormal time must still carry a timestamp.
    s.run(setup + CAMERAS + "maxpro add /Drivers/Maxpro/Nvr/cameras/Dock/events\nmaxpro alarmext /Drivers/Maxpro/Nvr/cameras/Dock/events/motionDetected\n"
      + "set /Drivers/Maxpro/Nvr/cameras/Dock/events/motionDetected/alarm alarmEnable toFault\n"
      + "set /Drivers/Maxpro/Nvr/cameras/Dock/events/motionDetected out value=true\n"
      + "set /Drivers/Maxpro/Nvr/cameras/Dock/events/motionDetected/alarm alarmEnable toOffnormal|toFault\n");
    BMaxproAlarmExt ext = (BMaxproAlarmExt)s.get("/Drivers/Maxpro/Nvr/cameras/Dock/events/motionDetected/alarm");
    assertNotNull(BAlarmService.get().getRecords()[0].getTimestamp());
    assertNotNull(ext.getToOffnormalTimes().getAlarmTime());
  }
}
