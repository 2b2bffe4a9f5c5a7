/*
 * Builds the content of the video alarm console view by arranging an alarm table, an instructions
 * pane, a live-video pane and a playback pane in nested split panes, chosen by the ordinal of the
 * configured layout. layout() first caches the table and instructions widgets from the console's
 * current content, detaches every pane from its previous parent and then installs the new
 * arrangement. It then replays the monitor's last signaled alarm. loadVideoAlarm() resolves the
 * alarm's camera and queues background tasks that replace the view inside each visible video pane
 * and bind it to the camera. deactivate() shuts down both views and the worker.
 */
package com.tridium.videoDriver.ui.alarm;

import com.tridium.ui.Binder;
import com.tridium.videoDriver.VideoDriverLexicon;
import com.tridium.videoDriver.alarm.BVideoAlarmConsoleLayoutEnum;
import com.tridium.videoDriver.alarm.BVideoAlarmConsoleOptions;
import com.tridium.videoDriver.ui.playback.BLiveVideo;
import com.tridium.videoDriver.ui.playback.BVideoPlayback;

import java.util.logging.Logger;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.util.BTitlePane;
import javax.baja.util.Queue;
import javax.baja.util.Worker;
import javax.baja.workbench.view.BWbView;

/*
 * Creates the widgets and layout for the BVideoAlarmConsole view as well as the live video and
 * playback components within that view.
 */
public class LayoutController
{
  /**
   * Backing fields are instance fields and start out null, so each controller creates its own
   * queue and starts a named worker that runs the Runnables later enqueued by loadVideoAlarm.
   */
  private LayoutController(AlarmConsoleController acc)
  {
    alarmConsoleController = acc;
    console                = acc.console;

    if (backgroundQueue == null)
    {
      backgroundQueue  = new Queue();
      backgroundWorker = new Worker(backgroundQueue);
      backgroundWorker.start("LayoutController.worker");
    }
  }

  public static LayoutController make(AlarmConsoleController acc)
  {
    return new LayoutController(acc);
  }
  /**************************************************************************
   * Utility methods
   **************************************************************************/

  /**
   * Construct a BSplitPane from two widgets with the given orientation.
   */
   static BWidget makeSplitPane(BWidget w1, BWidget w2, BOrientation orientation)
  {
    // Every split-pane helper below funnels through here, so each returns a BSplitPane; the
    // overloads that set a divider rely on this for their casts.
    BSplitPane splitPane = new BSplitPane(w1, w2);
    splitPane.setOrientation(orientation);

    return splitPane;
  }

  /**
   * Convenience method to set the divider position explicitly for a two-widget pane.
   */
  static BWidget makeTwoWidgetPaneVertical(BWidget upper, BWidget lower, double dividerPosition)
  {
    // Delegates to the two-argument overload, then overrides that pane's default divider; layout()
    // passes DIVIDER_POSITION (35.0) for the table-over-video arrangements.
    BSplitPane splitPane = (BSplitPane) makeTwoWidgetPaneVertical(upper, lower);
    splitPane.setDividerPosition(dividerPosition);

    return splitPane;
  }

  /**
   * Convenience method to create a two-widget pane, split vertically into an upper and a lower
   * widget.
   */
  static BWidget makeTwoWidgetPaneVertical(BWidget upper, BWidget lower)
  {
    return makeSplitPane(upper, lower, BOrientation.vertical);
  }

  /**
   * Convenience method to create a two-widget pane split horizontally left and right.
   */
  static BWidget makeTwoWidgetPaneHorizontal(BWidget left, BWidget right)
  {
    return makeSplitPane(left, right, BOrientation.horizontal);
  }

  /**
   * Convenience method to construct a three-widget pane with the main divider position specified
   * explicitly.
   */
  static BWidget makeThreeWidgetPane(BWidget upper,
                                     BWidget lowerLeft,
                                     BWidget lowerRight,
                                     double mainDividerPosition)
  {
    // The divider set here belongs to the outer vertical pane, between the upper widget and the
    // lower pair; the inner horizontal pane keeps its default divider.
    BSplitPane splitPane = (BSplitPane) makeThreeWidgetPane(upper, lowerLeft, lowerRight);
    splitPane.setDividerPosition(mainDividerPosition);

    return splitPane;
  }

  /**
   * Convenience method to construct a three-widget pane with the upper widget on top and the
   * lower two widgets sharing the lower part, split horizontally left and right.
   */
  static BWidget makeThreeWidgetPane(BWidget upper, BWidget lowerLeft, BWidget lowerRight)
  {
    // The inner left/right pane is built first so it can become the lower child of the outer
    // vertical pane.
    BWidget innerSplitPane = makeTwoWidgetPaneHorizontal(lowerLeft, lowerRight);
    BWidget outerSplitPane = makeTwoWidgetPaneVertical(upper, innerSplitPane);
    return outerSplitPane;
  }

  /**
   * Construct a pane of four sections arranged so that the upper two sections are side-by-side
   * and the lower two sections are side-by-side.
   */
  static BWidget makeFourWidgetPane(BWidget topLeft,
                                    BWidget topRight,
                                    BWidget bottomLeft,
                                    BWidget bottomRight)
  {
    // Two horizontal panes stacked in a vertical one; no divider positions are set, so all three
    // keep their defaults.
    BWidget upperCompositeWidget = LayoutController.makeTwoWidgetPaneHorizontal(topLeft, topRight);
    BWidget lowerCompositeWidget = LayoutController.makeTwoWidgetPaneHorizontal(bottomLeft,
                                                                                bottomRight);
    BWidget mainWidget           = LayoutController.makeTwoWidgetPaneVertical(upperCompositeWidget,
                                                                              lowerCompositeWidget);

    return mainWidget;
  }

  /**************************************************************************
   * Public operations
   **************************************************************************/

  private void setVideoPanesVisibility(boolean showLive, boolean showPlayback)
  {
    // Called only after cacheAndUnparentWidgets has created both video panes; these flags also
    // decide which panes loadVideoAlarm will load.
    liveVideoPane.setVisible(showLive);
    videoPlaybackPane.setVisible(showPlayback);
  }

  public void layout()
  {
    BVideoAlarmConsoleOptions vacOptions = alarmConsoleController.getVideoAlarmConsoleOptions();
    if (vacOptions == null)
    {
      // Returns before any widget is detached, so the console keeps whatever content it already
      // had.
      log.warning("No video alarm console options found. Defaulting to normal layout");
      return;
    }

    // Must run before the console content is replaced, because on the first call the alarm table
    // is read out of the current content; detaching also frees each cached pane to be added to a
    // new parent.
    cacheAndUnparentWidgets();

    BVideoAlarmConsoleLayoutEnum layout = vacOptions.getLayout();
    // Clears whatever remains of the old arrangement before a new one is chosen.
    console.setContent(new BNullWidget());

    // With video disabled, the arrangement follows the console's own instructions option; video
    // pane visibility is left as it was and no alarm is replayed.
    if (!vacOptions.getEnabled())
    {
      if (console.options.getViewInstructions())
      {
        console.setContent(makeTwoWidgetPaneVertical(alarmTablePane, instructionsPane));
      }
      else
      {
        console.setContent(alarmTablePane);
      }

      return;
    }

    // cases are the ordinals of the layout enum
    switch (layout.getOrdinal())
    {
      // Ordinals 0 and 1 show no video: the table alone, or the table above the instructions with
      // the default divider.
      case 0:
        setVideoPanesVisibility(false, false);
        console.setContent(alarmTablePane);
        break;

      case 1:
        setVideoPanesVisibility(false, false);
        console.setContent(makeTwoWidgetPaneVertical(alarmTablePane, instructionsPane));
        break;

      // Ordinals 2 and 3 put the table above one video pane at divider 35.0; ordinal 4 puts the
      // table above live (left) and playback (right).
      case 2:
        setVideoPanesVisibility(true, false);
        console.setContent(makeTwoWidgetPaneVertical(alarmTablePane,
                                                     liveVideoPane,
                                                     DIVIDER_POSITION));
        break;

      case 3:
        setVideoPanesVisibility(false, true);
        console.setContent(makeTwoWidgetPaneVertical(alarmTablePane,
                                                     videoPlaybackPane,
                                                     DIVIDER_POSITION));
        break;

      case 4:
        setVideoPanesVisibility(true, true);
        console.setContent(makeThreeWidgetPane(alarmTablePane,
                                               liveVideoPane,
                                               videoPlaybackPane,
                                               DIVIDER_POSITION));
        break;

      // Ordinal 5 is a 2x2 grid: table and instructions on top, live and playback below.
      case 5:
        setVideoPanesVisibility(true, true);
        console.setContent(makeFourWidgetPane(alarmTablePane,
                                              instructionsPane,
                                              liveVideoPane,
                                              videoPlaybackPane));
        break;

      // Ordinals 6 to 9 show video only: live alone, playback alone, side by side, or stacked; any
      // other ordinal falls back to the table alone.
      case 6:
        setVideoPanesVisibility(true, false);
        console.setContent(liveVideoPane);
        break;

      case 7:
        setVideoPanesVisibility(false, true);
        console.setContent(videoPlaybackPane);
        break;

      case 8:
        setVideoPanesVisibility(true, true);
        console.setContent(makeTwoWidgetPaneHorizontal(liveVideoPane, videoPlaybackPane));
        break;

      case 9:
        setVideoPanesVisibility(true, true);
        console.setContent(makeTwoWidgetPaneVertical(liveVideoPane, videoPlaybackPane));
        break;

      default:
        setVideoPanesVisibility(false, false);
        console.setContent(alarmTablePane);
        break;
    }

    // Without a monitor the layout is complete but no alarm is replayed into the new panes.
    BComponent monitor = alarmConsoleController.getAlarmMonitor();
    if (monitor == null)
    {
      return;
    }

    // Process the last alarm to layout
    BValue lastValueSignaled = monitor.get("lastValueSignaled");
    // Feeding the last signaled alarm back through the controller lets the freshly arranged video
    // panes show video for it.
    if (lastValueSignaled instanceof BAlarmRecord)
    {
      BAlarmRecord alarm = (BAlarmRecord) lastValueSignaled;

      if (alarm != null)
      {
        alarmConsoleController.processAlarm(alarm, true);
      }
    }
  }

  /**
   * The table and instructions widgets are captured from the console only once and are reused on
   * later calls. The video panes are built on the first call and have no parent at that point, so
   * only existing ones need detaching.
   */
  private void cacheAndUnparentWidgets()
  {
    if (alarmTablePane == null)
    {
      alarmTablePane = getAlarmTablePane();
    }
    unparent(alarmTablePane);

    if (instructionsPane == null)
    {
      instructionsPane = getInstructionsPane();
    }
    unparent(instructionsPane);

    if (liveVideoPane == null)
    {
      liveVideoPane = makeLiveVideoPane();
    }
    else
    {
      unparent(liveVideoPane);
    }

    if (videoPlaybackPane == null)
    {
      videoPlaybackPane = makeVideoPlaybackPane();
    }
    else
    {
      unparent(videoPlaybackPane);
    }
  }

  /**
   * Only view and split-pane parents are handled; any other parent keeps the widget. For a split
   * pane both slots are cleared, which also drops the sibling, and that is fine because layout()
   * re-places every pane.
   */
  private void unparent(BWidget widget)
  {
    BWidget parentWidget = widget.getParentWidget();

    if (parentWidget != null)
    {
      if (parentWidget instanceof BWbView)
      {
        BWbView view = (BWbView) parentWidget;
        view.setContent(new BNullWidget());
      }
      else if (parentWidget instanceof BSplitPane)
      {
        BSplitPane splitPane = (BSplitPane) parentWidget;
        splitPane.setWidget1(new BNullWidget());
        splitPane.setWidget2(new BNullWidget());
      }
    }
  }

  /**
   * Assumes that when instructions are shown the content is a split pane with the table as its
   * first widget. This holds only for the console's original content, which is why the result is
   * cached before layout() replaces it.
   */
  protected BWidget getAlarmTablePane()
  {
    if (console.options.getViewInstructions())
    {
      BSplitPane splitPane = (BSplitPane) console.getContent();
      BWidget    alarmTablePane = splitPane.getWidget1();

      return alarmTablePane;
    }
    
    return console.getContent();
  }

  protected BWidget getInstructionsPane()
  {
    return console.getInstructionsPane();
  }

  /**
   * The title pane wraps an edge pane whose center holds the view; loadVideoPane casts along this
   * exact structure. As a side effect this also sets liveVideo.
   */
  protected BWidget makeLiveVideoPane()
  {
    BEdgePane contentPane = new BEdgePane();
    contentPane.setCenter(liveVideo = new BLiveVideo());
    return new BTitlePane("Live Video", contentPane);
  }

  protected BWidget makeVideoPlaybackPane()
  {
    BEdgePane contentPane = new BEdgePane();
    contentPane.setCenter(videoPlayback = new BVideoPlayback());
    return new BTitlePane("Video Playback", contentPane);
  }

  /**
   * Processes the alarm to load the associated video information in the appropriate video panes.
   */
  protected void loadVideoAlarm(final BAlarmRecord alarm)
  {
    // A null or null-valued ord means the alarm has no associated camera, so nothing is loaded.
    BOrd cameraOrd = AlarmConsoleExt.resolveVideoCameraObject(console.getConsoleRecipient(), alarm);
    if ((cameraOrd == null) || cameraOrd.isNull())
    {
      // not a video alarm
      return;
    }

    final BComponent camera = cameraOrd.get(console.getConsoleRecipient()).asComponent();
    if (camera == null)
    {
      return;
    }

    // Leases the camera on the calling thread before the work is handed to the background worker.
    camera.lease();

    Runnable loadLiveVideo = new Runnable()
    {
      public void run()
      {
        loadVideoPane(liveVideoPane, alarm, camera, true);
      }
    };
    Runnable loadPlaybackVideo = new Runnable()
    {
      public void run()
      {
        loadVideoPane(videoPlaybackPane, alarm, camera, false);
      }
    };

    // Only visible panes are loaded, so the current layout decides which views refresh. Both tasks
    // run on the single worker in enqueue order, live before playback.
    if (liveVideoPane.isVisible())
    {
      backgroundQueue.enqueue(loadLiveVideo);
    }

    if (videoPlaybackPane.isVisible())
    {
      backgroundQueue.enqueue(loadPlaybackVideo);
    }
  }

  /**
   * Both current views are shut down first. The worker is then stopped and the queue cleared so
   * that pending video loads are dropped.
   */
  protected void deactivate()
  {
    if (liveVideo != null)
    {
      deactivateView(liveVideo);
    }

    if (videoPlayback != null)
    {
      deactivateView(videoPlayback);
    }

    if (backgroundWorker != null)
    {
      backgroundWorker.stop();
    }
    backgroundQueue.clear();
  }

  /**
   * Each call builds a fresh view, deactivates the previous one and swaps the new one into the
   * center of the pane's edge pane. It then binds the view to the camera, so the panes must have
   * the structure made by the make*Pane methods.
   */
  private void loadVideoPane(final BWidget videoPane,
                             final BAlarmRecord alarm,
                             BComponent camera,
                             boolean isLive)
  {
    final BTitlePane  videoTitlePane = (BTitlePane) videoPane;
    final BEdgePane   contentPane    = (BEdgePane) videoTitlePane.getCenter();
    BWbView           view           = null;

    if (isLive)
    {
      if (liveVideo != null)
      {
        deactivateView(liveVideo);
      }

      liveVideo = new BLiveVideo();
      view      = (BWbView) liveVideo;
      contentPane.setCenter((BWidget) liveVideo);
    }
    else // playback video
    {
      // The summary is built before the fallback; toSummaryString applies the same fallback
      // itself, so a missing event time still yields the alarm timestamp in the text.
      BAbsTime alarmTime    = (BAbsTime) alarm.getAlarmData().get("videoEventTimestamp");
      String   alarmSummary = toSummaryString(alarm, alarmTime);

      if ((alarmTime == null) || alarmTime.isNull())
      {
        // Without a video event time, playback starts at the alarm's own timestamp and the summary
        // is wrapped in lexicon text marking the time as approximate.
        alarmTime    = alarm.getTimestamp();
        alarmSummary = VideoDriverLexicon.LEX.getText("AlarmRecallTimeApproximate",
                                                      new Object[]{alarmSummary});
      }

      if (videoPlayback != null)
      {
        deactivateView(videoPlayback);
      }

      videoPlayback = new BVideoPlayback(alarmSummary, alarmTime, false);
      view          = (BWbView) videoPlayback;
      contentPane.setCenter((BWidget) videoPlayback);
    }

    hookViewToCamera(view, camera);
  }

  /**
   * Used both before a view is replaced and from deactivate(), so every discarded view goes
   * through the same two steps.
   */
  private static void deactivateView(BWbView view)
  {
    // framework command 402 before deactivation
    view.fw(402);
    view.deactivated();
  }

  /**
   * Example: msgText "Door forced" gives "Door forced <-> T: (A:S) ", where T is the event time
   * (or the alarm timestamp), A the ack state and S the source state. If msgText is blank, no
   * separator is added.
   */
  private static String toSummaryString(BAlarmRecord alarm, BAbsTime alarmTime)
  {
    StringBuffer s = new StringBuffer(alarm.getAlarmData().gets("msgText", ""));
    if (s.toString().trim().length() > 0)
    {
      s.append(" <-> ");
    }

    if ((alarmTime != null) && !BAbsTime.NULL.equals(alarmTime))
    {
      s.append(alarmTime.toString(BAlarmRecord.TIMESTAMP_FACETS));
    }
    else
    {
      s.append(alarm.getTimestamp().toString(BAlarmRecord.TIMESTAMP_FACETS));
    }

    s.append(": (").append(alarm.getAckState()).append(':').append(alarm.getSourceState()).append(
      ") ");

    return s.toString();
  }

  /**
   * Runs on the worker thread. A failed session lookup is only printed and leaves the context
   * null. A load error aborts with a BajaRuntimeException before the binder is started, so the
   * binder is started only for a view that loaded.
   */
  private static void hookViewToCamera(BWbView view, BComponent camera)
  {
    if (view == null)
    {
      return;
    }

    // Takes a second lease on the camera for each view that is hooked.
    camera.lease();

    // framework command 403 before the view is loaded
    view.fw(403);
    Context context = null;
    try
    {
      BISession session = BOrd.toSession(camera);
      if (session != null)
      {
        context = session.getSessionContext();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // Prime, relayout and start come before loadValue, so the view is active when the camera is
    // loaded into it.
    view.prime();
    view.relayout();
    view.start();
    view.loadValue(camera, context);

    if (view.getLoadError() != null)
    {
      throw new BajaRuntimeException(view.getLoadError());
    }

    // framework command 302 returns the view's binder
    Binder binder = (Binder) view.fw(302);
    // The binder is started on the camera's nav ord, resolved here, using the same session context
    // as the load.
    binder.start(camera.getNavOrd().resolve(), context);
  }

  /**************************************************************************
   * Constants
   **************************************************************************/
  private static Logger        log             = Logger.getLogger("videoDriver.LayoutController");
  /**
   * Divider used for the table-above-video layouts (ordinals 2 to 4); the other layouts keep their
   * defaults.
   */
  private static final double  DIVIDER_POSITION = 35.0;

  /**************************************************************************
   * Protected data members
   **************************************************************************/
  protected AlarmConsoleController alarmConsoleController;
  protected BVideoAlarmConsole     console;
  /**
   * Cached panes that are reused across layout() calls; each is detached before being placed
   * again.
   */
  protected BWidget                alarmTablePane;
  protected BWidget                instructionsPane;
  protected BWidget                liveVideoPane;
  protected BWidget                videoPlaybackPane;
  /**
   * The views currently shown in the live and playback panes; they are replaced on every load and
   * deactivated before replacement.
   */
  protected BWbView                liveVideo;
  protected BWbView                videoPlayback;
  /**
   * Worker and queue are created together in the constructor; deactivate() stops the worker and
   * clears the queue.
   */
  protected Worker                 backgroundWorker;
  protected Queue                  backgroundQueue;
}
