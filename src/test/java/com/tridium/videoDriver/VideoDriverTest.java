package com.tridium.videoDriver;

import static org.junit.jupiter.api.Assertions.*;

import com.tridium.alarm.BStationRecipient;
import com.tridium.videoDriver.camera.BVideoPlaybackChooser;
import com.tridium.videoDriver.camera.BVideoPlaybackMultistream;
import com.tridium.videoDriver.enums.BPlaybackSpeedEnum;
import com.tridium.videoDriver.enums.BPlaybackTypeEnum;
import com.tridium.videoDriver.enums.BVideoMultistreamLayoutTypesEnum;
import com.tridium.videoDriver.ui.BVideoPlayer;
import com.tridium.videoDriver.videoStream.decoder.VidFrame;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.sys.BComponent;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.view.BWbView;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PushbackInputStream;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import station.Script;
import videoStandIn.BCamera;
import videoStandIn.CameraDecoder;

/** The video driver's jobs as the workbench runs them on the camera stand-in (one station a test). */
class VideoDriverTest
{
  /** Each test's camera on a port of its own, so no stream of an earlier test is still on it. */
  private static int port = 19370;
  private final String setup = ("camera 19377\n" +
    "add /Services UserService baja:UserService\nadd /Services/UserService operator baja:User\n" +
    "add /Services/UserService/operator videoOptions videoDriver:VideoAlarmConsoleOptions\nwblogin operator\n" +
    "add / Drivers driver:DriverContainer\nadd /Drivers Recorder videoStandIn:Recorder\n" +
    "add /Drivers/Recorder Lobby videoStandIn:Camera\nset /Drivers/Recorder/Lobby address http://127.0.0.1:19377/video.mjpg\n" +
    "add /Drivers/Recorder Dock videoStandIn:Camera\nset /Drivers/Recorder/Dock address http://127.0.0.1:19377/video.mjpg\n" +
    "set /Drivers/Recorder/Dock raw true\nadd /Drivers/Recorder/displays Wall videoStandIn:Display\n").replace("19377", String.valueOf(port++));

  private final Script s = new Script();

  @AfterEach
  void stopCamera() throws Exception { s.run("camera stop\n"); }

  private BVideoPlayer player(String path) { return (BVideoPlayer)BDialog.find(BWbShell.get().getContent(), path); }

  /** The frames the player's decoder has cut out of the camera's stream (0 before it connects). */
  private static long frames(BVideoPlayer p) { return p != null && p.getVideoDecoder() instanceof CameraDecoder ? ((CameraDecoder)p.getVideoDecoder()).getFramesDecoded() : 0; }

  /** What the player at the path paints (the `player` command's output), or nothing while the view has yet to build it. */
  private String painted(String path)
  {
    if (player(path) == null) return "";
    try { return s.run("player " + path + "\n"); } catch (Exception e) { throw new IllegalStateException(e); }
  }

  /** Waits, at most 20 s, for what the views and the recipient do on threads of their own. */
  private static void until(BooleanSupplier done) throws InterruptedException
  {
    for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) Thread.sleep(100);
  }

  @Test
  void playbackButtonsChangeTheStreamsPlaybackParamsAndARepeatPressRaisesTheSpeed() throws Exception
  {
    s.run(setup + "start\nview /Drivers/Recorder/Lobby videoDriver:VideoPlayback\n");
    BVideoPlayer p = player("content/viewPane/center/content/center/videoPlayer/videoPlayer");
    until(() -> frames(p) > 0);
    s.run("command Rewind\ncommand Rewind\n");
    assertEquals(BPlaybackTypeEnum.fastRew, p.getPlaybackParams().getPlaybackType());
    assertEquals(BPlaybackSpeedEnum.make(1), p.getPlaybackParams().getPlaybackSpeed());
    s.run("command Pause\n");
    String out = "";
    for (long end = System.currentTimeMillis() + 20000; !out.contains("GET /video.mjpg?type=pause&time=") && System.currentTimeMillis() < end; Thread.sleep(100))
      out = s.run("camera show\n");
    assertTrue(out.contains("GET /video.mjpg?type=pause&time="), out);
    s.run("command Live\nenter content/viewPane/top/center/content/GridPane/editor/content door\ncommand Go\n");
    assertEquals("door", ((BCamera)s.get("/Drivers/Recorder/Lobby")).getString(BCamera.preset));
  }

  @Test
  void chooserViewKeepsTheCameraPicked() throws Exception
  {
    s.run(setup + "add /Drivers Chooser videoDriver:VideoPlaybackChooser\nstart\nview /Drivers/Chooser\n");
    // The view fills its camera list and links it on a thread of its own: pick once that is done.
    for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
      && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("VideoPlayback.UpdateView")); Thread.sleep(100));
    BVideoPlaybackChooser chooser = (BVideoPlaybackChooser)s.get("/Drivers/Chooser");
    String last = "";
    for (long end = System.currentTimeMillis() + 20000; chooser.getMostRecentCameraViewed().isNull() && System.currentTimeMillis() < end; Thread.sleep(200))
      try { last = s.run("enter content/top/left/content/list Recorder - Dock\n"); } catch (AssertionError notYetListed) { last = notYetListed.getMessage(); }
    assertEquals("station:|slot:/Drivers/Recorder/Dock", chooser.getMostRecentCameraViewed().toString(), last);
    // The playback below the drop-down goes live on the camera picked, on a thread of its own.
    BVideoPlayer p = player("content/center/content/viewPane/center/content/center/videoPlayer/videoPlayer");
    until(() -> frames(p) > 0);
    assertTrue(frames(p) > 0);
  }

  @Test
  void multistreamAndDisplayViewsSaveTheCamerasDroppedIntoTheLayout() throws Exception
  {
    // The viewers list the cameras, and a camera dropped goes live, on threads of their own.
    String camera = "content/widget1/center/content/content/content/camera";
    s.run(setup + "add /Drivers Multi videoDriver:VideoPlaybackMultistream\nstart\nview /Drivers/Multi\n");
    until(() -> BDialog.find(BWbShell.get().getContent(), camera + "1") != null);
    s.run("enter content/widget1/bottom/content/layoutChoice/content #3\ndrag " + camera + "1 content/widget2/center/row2Col2\n");
    until(() -> frames(player("content/widget2/center/row2Col2/content/content")) > 0);
    s.run("command Save\n");
    BVideoPlaybackMultistream m = (BVideoPlaybackMultistream)s.get("/Drivers/Multi");
    assertEquals(BVideoMultistreamLayoutTypesEnum.grid2x2, m.getLayout());
    assertEquals("station:|slot:/Drivers/Recorder/Dock", m.getCamera4().toString());
    s.run("view /Drivers/Recorder/displays/Wall\n");
    until(() -> BDialog.find(BWbShell.get().getContent(), camera + "0") != null);
    s.run("enter content/widget1/bottom/content/layoutChoice/content #1\ndrag " + camera + "0 content/widget2/center/bigOne\n");
    until(() -> frames(player("content/widget2/center/bigOne/content/content")) > 0);
    String out = s.run("command Save\nprint /Drivers/Recorder/displays/Wall\n");
    assertTrue(out.contains("shownLayout = pictureInPictureLowerLeft") && out.contains("shownCameras = station:|slot:/Drivers/Recorder/Lobby"), out);
  }

  @Test
  void videoAlarmIsStampedRecordedRoutedAndLoadedInTheConsole() throws Exception
  {
    // Both recipients share two classes; the door desk takes only the other one.
    s.run(setup + "add /Services/UserService/operator consoleMonitor videoDriver:ConsoleRecipientMonitor\n"
      + "add /Services/AlarmService VideoConsole videoDriver:VideoAlarmRecipient\nset /Services/AlarmService/VideoConsole alarmClasses video,door\n"
      + "add /Services/AlarmService Supervisor alarm:StationRecipient\nset /Services/AlarmService/Supervisor alarmClasses video,door\n"
      + "add /Services/AlarmService DoorDesk alarm:StationRecipient\nset /Services/AlarmService/DoorDesk alarmClasses door\nstart\n"
      + "view /Services/AlarmService/VideoConsole\nalarm video /Drivers/Recorder/Lobby cameraOrd=s:slot:/Drivers/Recorder/Lobby|cameraPreset=s:door|msgText=s:Door\n");
    BAlarmRecord r = BAlarmService.get().getRecords()[0];
    BCamera lobby = (BCamera)s.get("/Drivers/Recorder/Lobby");
    BComponent supervisor = (BComponent)s.get("/Services/AlarmService/Supervisor");
    // The recipient's worker (stamp and re-route, then preset and recording) and the console's live
    // view run on threads of their own: wait for both.
    String player = "content/widget2/widget1/content/center/content/videoPtzPane/center/content/videoPlayer";
    until(() -> frames(player(player)) > 0 && lobby.getString(BCamera.recordingAlarm).equals(r.getUuid().toString()));
    assertNotNull(r.getAlarmData().get("videoEventTimestamp"));
    assertEquals(r.getUuid().toString(), lobby.getString(BCamera.recordingAlarm));
    assertEquals("door", lobby.getString(BCamera.preset));
    assertTrue(frames(player(player)) > 0);
    // Routed, then re-routed once with the camera's time: to the recipients of its own class only.
    assertEquals(2, supervisor.getInt(BStationRecipient.sentCount));
    assertEquals(0, ((BComponent)s.get("/Services/AlarmService/DoorDesk")).getInt(BStationRecipient.sentCount));
  }

  /** The camera of the console's live or playback pane ("widget1", "widget2"). */
  private static Object shown(String pane) { return ((BWbView)BDialog.find(BWbShell.get().getContent(), "content/widget2/" + pane + "/content/center")).getCurrentValue(); }

  @Test
  void ackInTheConsoleLoadsTheNewestUnackedAlarmListedBelowANewerOne() throws Exception
  {
    // The console loads each alarm's video in turn, on a worker of its own: wait for the last load.
    s.run(setup + "add /Services/UserService/operator consoleMonitor videoDriver:ConsoleRecipientMonitor\n"
      + "add /Services/AlarmService VideoConsole videoDriver:VideoAlarmRecipient\nset /Services/AlarmService/VideoConsole alarmClasses video\nstart\n"
      + "view /Services/AlarmService/VideoConsole\nalarm video /Drivers/Recorder/Dock cameraOrd=s:slot:/Drivers/Recorder/Dock\n"
      + "alarm video /Drivers/Recorder/Lobby cameraOrd=s:slot:/Drivers/Recorder/Lobby\n");
    Object dock = s.get("/Drivers/Recorder/Dock"), lobby = s.get("/Drivers/Recorder/Lobby");
    until(() -> shown("widget2") == lobby);
    // The Dock's second alarm takes the Dock's row, above the Lobby's older one; acking it moves the video to the Lobby.
    s.run("alarm video /Drivers/Recorder/Dock cameraOrd=s:slot:/Drivers/Recorder/Dock\n");
    until(() -> shown("widget2") == dock);
    s.run("enter content/widget1/center 2\ncommand Acknowledge\n");
    until(() -> shown("widget1") == lobby);
    assertSame(lobby, shown("widget1"));
  }

  @Test
  void fieldEditorsChooseACameraAndALayout() throws Exception
  {
    String out = s.run(setup + "add /Drivers Params videoDriver:VideoAlarmExtParameters\nadd /Drivers Multi videoDriver:VideoPlaybackMultistream\nstart\n"
      + "fe /Drivers/Params videoCamera videoDriver:VideoCameraChooserFE\nanswer ok ord=station:|slot:/Drivers/Recorder/Dock\ncommand Browse Cameras\nsave\n"
      + "fe /Drivers/Multi layout\nenter content #4\nsave\n");
    assertTrue(out.contains("saved videoCamera = station:|slot:/Drivers/Recorder/Dock"), out);
    assertTrue(out.contains("saved layout = grid3x3"), out);
    // A read-only alarm-ext editor makes each of its editors read-only, send-to-display too.
    s.run("fe /Drivers Params readonly\n");
    assertTrue(((BWbPlugin)BDialog.find(BWbShell.get().getContent(), "content/sendAlarmToDisplay")).isReadonly());
  }

  @Test
  void alarmExtEditorShowsStartRecordingForARecorderChosenAfterATargetThatCannotRecord() throws Exception
  {
    // The display stands for a camera that cannot record; the Lobby records, its recording still off.
    s.run(setup + "add /Drivers Params videoDriver:VideoAlarmExtParameters\nset /Drivers/Params startRecording value=false\n"
      + "set /Drivers/Params videoCamera station:|slot:/Drivers/Recorder/displays/Wall\nstart\nfe /Drivers Params\n");
    BWidget start = BDialog.find(BWbShell.get().getContent(), "content/startRecording");
    assertFalse(start.isVisible());
    s.run("enter content/cameraOrd/content/textField station:|slot:/Drivers/Recorder/Lobby\n");
    assertTrue(start.isVisible());
  }

  @Test
  void decoderCutsFramesOutOfMultipartAndRawStreams() throws Exception
  {
    String player = "content/videoPtzPane/center/content/videoPlayer";
    s.run(setup + "start\nview /Drivers/Recorder/Dock videoDriver:LiveVideo\n");
    // The view builds its player, and the decoder hands it a frame after its read thread counted it, on threads of their own.
    until(() -> painted(player).contains("image 160x120"));
    String out = s.run("player " + player + "\n");
    assertTrue(out.contains("image 160x120") && out.matches("(?s).*: [1-9]\\d* frames decoded.*"), out);
    s.run("view /Drivers/Recorder/Lobby videoDriver:LiveVideo\n");
    until(() -> painted(player).matches("(?s).*text \"\\d{4}-.*"));
    out = s.run("player " + player + "\n");
    assertTrue(out.contains("image 160x120") && out.matches("(?s).*text \"\\d{4}-.*"), out);
  }

  @Test
  void decoderCutsAJpegWithRestartMarkersWhole() throws Exception
  {
    // A frame written with a restart interval: its scan holds restart markers, which have no length.
    BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
    ImageWriter w = ImageIO.getImageWritersByFormatName("jpeg").next();
    IIOMetadata m = w.getDefaultImageMetadata(new ImageTypeSpecifier(img), null);
    IIOMetadataNode tree = (IIOMetadataNode)m.getAsTree("javax_imageio_jpeg_image_1.0"), dri = new IIOMetadataNode("dri");
    dri.setAttribute("interval", "1");
    tree.getLastChild().insertBefore(dri, tree.getLastChild().getFirstChild());
    m.setFromTree("javax_imageio_jpeg_image_1.0", tree);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    w.setOutput(ImageIO.createImageOutputStream(out));
    w.write(new IIOImage(img, null, m));
    w.dispose();
    int length = out.size();
    out.write(out.toByteArray());
    VidFrame frame = new VidFrame();
    new CameraDecoder() {{ videoIn = new PushbackInputStream(new ByteArrayInputStream(out.toByteArray()), 2); readFrameData(frame); }};
    assertEquals(length, frame.rawData.getLength());
  }

  @Test
  void ptzWidgetsFireTheCameraActions() throws Exception
  {
    // The full pane is drawn, and its bindings bound, on the view's thread; pan/tilt runs on one of its own.
    s.run(setup + "start\nview /Drivers/Recorder/Lobby videoDriver:LiveVideo\n");
    until(() -> frames(player("content/videoPtzPane/center/content/videoPlayer")) > 0);
    s.run("mouse content/videoPtzPane/center/content/joystick dragged 95 50\n"
      + "mouse content/videoPtzPane/bottom/content/buttonPane/left/content/content/plusButton pressed 5 5\n");
    BCamera lobby = (BCamera)s.get("/Drivers/Recorder/Lobby");
    until(() -> lobby.getPanTilt().getTag().startsWith("panRight") && lobby.getIris().getTag().equals("brightenFast"));
    assertTrue(lobby.getPanTilt().getTag().startsWith("panRight"), lobby.getPanTilt().getTag());
    assertEquals("brightenFast", lobby.getIris().getTag());
  }

  @Test
  void cameraWidgetOpensItsLiveDialogAndThePxHoldDownButtonFiresTheBoundActions() throws Exception
  {
    s.run(setup + "set /Drivers/Recorder/Lobby description Lobby entrance\nstart\nview file:examples/videoDriver.px workbench:WbPxView\n"
      + "mouse content/lobbyCamera pressed 5 5\nmouse content/doorButton pressed 5 5\nmouse content/doorButton released 5 5\n");
    BDialog dialog = BDialog.getModeless();
    assertEquals("Pan Tilt Zoom - Lobby entrance", dialog.getTitle());
    // The live view hooks its player to the camera's stream on a thread of its own: wait for its frames.
    until(() -> frames((BVideoPlayer)BDialog.find(dialog, "content/liveView/content/videoPtzPane/center/content/videoPlayer")) > 0);
    assertTrue(frames((BVideoPlayer)BDialog.find(dialog, "content/liveView/content/videoPtzPane/center/content/videoPlayer")) > 0);
    dialog.windowClosing(null);
    BCamera lobby = (BCamera)s.get("/Drivers/Recorder/Lobby");
    assertEquals("door", lobby.getString(BCamera.preset));
    assertEquals("gate", lobby.getString(BCamera.storedPresets));
  }
}
