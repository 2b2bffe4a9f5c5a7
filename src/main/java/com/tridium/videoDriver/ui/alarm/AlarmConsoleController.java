package com.tridium.videoDriver.ui.alarm;

import com.tridium.alarm.ui.SourceTableModel;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.videoDriver.alarm.BVideoAlarmActionEnum;
import com.tridium.videoDriver.alarm.BVideoAlarmConsoleOptions;
import com.tridium.videoDriver.alarm.monitoring.BConsoleRecipientMonitor;
import com.tridium.videoDriver.camera.BIVideoCamera;
import com.tridium.videoDriver.display.BIVideoDisplay;
import com.tridium.videoDriver.display.BIVideoDisplayLayout;

import java.util.logging.Logger;

import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmTransitionBits;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFrozenEnum;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BUuid;

/**
 * Decides which alarms of a video alarm console carry video and hands them to the layout controller.
 */

public class AlarmConsoleController
{
  protected AlarmConsoleController(BVideoAlarmConsole console)
  {
    this.console = console;
  }


//region Video Alarm Loaders
  /**
   * Loads the alarm into the layout if it is a valid video alarm, or always when forced.
   */
  void processAlarm(BAlarmRecord alarm, boolean force)
  {
    // Forcing bypasses the video alarm checks, but nothing loads until layout() has created the
    // layout controller.
    if ((isValidVideoAlarm(alarm) || force) && layoutController != null)
    {
      layoutController.loadVideoAlarm(alarm);
    }
  }


  protected void sendAlarmToVideoDisplay(final BAlarmRecord alarm)
  {
    // The display switching runs on its own thread so the caller is not held up while the camera
    // resolves and the display responds.
    new Thread()
    {
      @Override
      public void run() {
        BComponent camera = getVideoCameraForAlarm(alarm);

        if (camera != null && camera instanceof BIVideoCamera) {
          BIVideoCamera videoCamera = (BIVideoCamera) camera;
          BIVideoDisplay[] displays = videoCamera.getDvr().getDisplayExt().getAllDisplays();
          if (displays.length > 0) {
            // Only the first display of the camera's DVR is driven; any others are left as they
            // are.
            BIVideoDisplay display = displays[0];
            if (display == null) {
              return;
            }

            BFrozenEnum layout = display.getVideoDisplayMultistream().getLayout();
            if (layout instanceof BIVideoDisplayLayout) {
              BIVideoDisplayLayout singleCameraLayout = ((BIVideoDisplayLayout) layout).getSingleSegmentLayout();
              // The display is switched to the single segment layout first, so the camera is then
              // mapped onto that layout and fills the whole display.
              display.switchToLayout(singleCameraLayout);

              BOrd videoCameraOrd = camera.getHandleOrd();

              display.mapCamerasToLayout(new BOrd[]{videoCameraOrd}, singleCameraLayout);

              BAbsTime time = alarm.getTimestamp();

              // Playback jumps to the alarm's timestamp so the footage shows the moment of the
              // alarm.
              display.gotoPlaybackTime(time);
            }
          }
        }

      }
    }.start();
  }


  /**
   * A valid video alarm meets a handful of tests.
   *
   * @return - true, if the alarm is valid for video.
   */
  protected boolean isValidVideoAlarm(BAlarmRecord alarm)
  {
    // All three tests must pass. The user's mixins are only read when the alarm data names a
    // camera and the state matches.
    return isVideoAlarm(alarm) && isVideoAlarmStateValid(alarm) && isVideoAlarmLoadable(alarm);
  }

  /**
   * A video alarm is one with a camera ord in its alarm data.
   *
   * @return - true, if the alarm has a camera ord property.
   */
  protected boolean isVideoAlarm(BAlarmRecord alarm)
  {
    String cameraOrd = alarm.getAlarmData().gets("cameraOrd", null);
    String cameraHandleOrd = alarm.getAlarmData().gets("cameraHandleOrd", null);

    // Either key in the alarm data is enough. The values are not checked here.
    return cameraOrd != null || cameraHandleOrd != null;
  }

  /**
   * An alarm state is valid for the BAlarmTransitionBits and AckState configured in the user, alarm monitor.
   *
   * @return - true, if the alarm is valid for alarm state and AckState.
   */
  protected boolean isVideoAlarmStateValid(BAlarmRecord alarm)
  {
    BComponent alarmMonitor = getAlarmMonitor();
    if (alarmMonitor == null) {
      // Without a monitor mixin on the user, no alarm counts as valid.
      return false;
    }

    BAlarmTransitionBits alarmTransitionBits = (BAlarmTransitionBits)alarmMonitor.get("alarmState");
    BAckState alarmAckState = (BAckState)alarmMonitor.get("ackState");

    // The source state only has to be one of the configured transition bits, but the ack state
    // must equal the configured one exactly.
    return alarmTransitionBits.includes(alarm.getSourceState())
           && alarm.getAckState().equals(alarmAckState);

  }

  /**
   * An alarm is loadable if the load-video-option is active in the configured user's alarm console options.
   *
   * @return true, if the alarm console options for load video is turned on.
   */
  protected boolean isVideoAlarmLoadable(BAlarmRecord alarm)
  {
    BVideoAlarmConsoleOptions vacOptions = getVideoAlarmConsoleOptions();

    // Missing options count as the load video action being off.
    boolean loadVideoOptionActive = vacOptions != null
           && vacOptions.getActionOnNewAlarm().equals(BVideoAlarmActionEnum.loadVideo);

    return loadVideoOptionActive;
  }
//endregion

//region General Methods
  /**
   * Deactivates the layout controller, if there is one.
   */
  protected void deactivate()
  {
    if (layoutController != null)
    {
      layoutController.deactivate();
    }
  }
//endregion

//region Layout Methods
  /**
   * Creates the layout controller the first time; then lays it out.
   */
  protected void layout()
  {
    if (layoutController == null)
    {
      // The layout controller is built once, on the first layout, and reused after that.
      layoutController = LayoutController.make(this);
    }

    layoutController.layout();
  }
//endregion

//region Get Alarm Records
  /**
   * Returns the newest offnormal, unacknowledged alarm record in the alarm table model.
   *
   * @return a BAlarmRecord, or an empty BAlarmRecord if none found
   */
  BAlarmRecord getNewestUnackedOffnormalAlarm()
  {
    SourceTableModel model = console.getSourceTableModel();
    BAbsTime alarmTime = BAbsTime.DEFAULT;
    // An empty table returns this fresh record with a new id, so callers never get null and must
    // check its content instead.
    BAlarmRecord alarm = new BAlarmRecord(BUuid.make());
    int rows = model.getRowCount();

    for (int i = 0; i < rows; i++)
    {
      BAlarmRecord record = model.getRecord(i);

      //Find newer alarms
      if (record.getTimestamp().isAfter(alarmTime) )
      {
        if (!record.isNormal() && !record.isAcknowledged() && !record.isAckPending())
        {
          alarmTime = record.getTimestamp();
          alarm = record;
        }
      }
    }

    return alarm;
  }
//endregion

//region Instance Methods
  /**
   * Resolves the alarm for its video camera.
   *
   * @return the leased video camera component, or null if none resolves.
   */
  public BComponent getVideoCameraForAlarm(BAlarmRecord alarm)
  {
    // The ord is resolved against the console recipient. A null or null-valued ord means the alarm
    // has no camera.
    BOrd videoCameraOrd = AlarmConsoleExt.resolveVideoCameraObject(console.getConsoleRecipient(), alarm);

    if (videoCameraOrd != null && !videoCameraOrd.isNull()) {
      // Get a handle
      BComponent camera = videoCameraOrd.get(console.getConsoleRecipient()).asComponent();
      if (camera != null) {
        // The camera is leased before it is returned so its slots are loaded for the caller.
        camera.lease();
        return camera;
      }
    }

    return null;
  }
//endregion

//region Mixins, Services and Utility Methods
  /**
   * Retrieves the console alarm monitor (BConsoleRecipientMonitor) for use by subordinate alarm handling tools.
   *
   * @return the alarm monitor
   */
  protected BComponent getAlarmMonitor()
  {
    BUser user = getUserForSession();

    // The user is leased to depth 10 so its mixins are loaded before they are looked up.
    user.lease(10);

    // Retrieve the mixin.
    BComponent alarmMonitor = (BComponent)user.getMixIn(BConsoleRecipientMonitor.TYPE);

    if (alarmMonitor == null) {
      log.severe("No alarm monitor detected for user");
      return null;
    }

    // The monitor is leased so that its alarmState and ackState slots can be read.
    alarmMonitor.lease();

    return alarmMonitor;
  }

  /**
   * Retrieves the configured alarm console options.
   *
   * @return the alarm console options.
   */
  protected BVideoAlarmConsoleOptions getVideoAlarmConsoleOptions()
  {
    BUser user = getUserForSession();

    user.lease(10);

    // Retrieve the mixin.
    BVideoAlarmConsoleOptions vacOptions = (BVideoAlarmConsoleOptions)user.getMixIn(BVideoAlarmConsoleOptions.TYPE);

    if (vacOptions == null) {
      log.severe("No video alarm console options detected for user");
      return null;
    }

    // The options are leased so that getActionOnNewAlarm() reads a loaded value.
    vacOptions.lease();

    return vacOptions;
  }

  protected BUser getUserForSession()
  {
    BFoxSession foxSession = getFoxSession();
    BUser user = getUser(foxSession.getUsername(), foxSession);

    return user;
  }


  protected BFoxSession getFoxSession()
  {
    BISession session = console.getCurrentValueSession();

    // Only a fox session can supply the user name and user service; for any other session this
    // returns null.
    if (!(session.getType().is(BFoxSession.TYPE)))
    {
      return null;
    }

    BFoxSession foxSession = (BFoxSession)session;
    return foxSession;
  }


  protected BUser getUser(String userName, BFoxSession foxSession)
  {
    BUserService userService = (BUserService)foxSession.getService(BUserService.TYPE);
    // The user service is leased so its users are loaded before the lookup.
    userService.lease(10);
    BUser user = userService.getUser(foxSession.getUsername());
    return user;
  }

//endregion

//region State Data members
  protected BVideoAlarmConsole console;
  protected LayoutController layoutController;
//endregion

private static Logger log = Logger.getLogger("videoDriver.AlarmControlController");
}
