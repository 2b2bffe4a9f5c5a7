/*
 * Shows a camera's video live or as recorded playback in a Workbench view, and sends the user's
 * playback, pan/tilt, zoom, iris and focus input back to the camera driver. Loading a value
 * resolves the camera, following a remote camera to its target. It then builds the panes once and
 * fills them from the camera's preferences and the logged-in user's permissions. A background
 * thread keeps trying to bind the video player to the camera's station ord until the camera
 * resolves. Playback requests end in changePlaybackAllowed, which sets the command states and
 * overlays and hands a BPlaybackControlInfo to the player. Event browsing asks the camera's event
 * recaller for events and keeps only replies tagged with this Workbench session's id.
 */
package com.tridium.videoDriver.ui.playback;

import com.tridium.ui.theme.Theme;
import com.tridium.videoDriver.camera.BIRemoteVideoCamera;
import com.tridium.videoDriver.camera.BIVideoCamera;
import com.tridium.videoDriver.camera.control.BIVideoFocusControl;
import com.tridium.videoDriver.camera.control.BIVideoIrisControl;
import com.tridium.videoDriver.camera.control.BIVideoPanTiltControl;
import com.tridium.videoDriver.camera.control.BIVideoPlaybackIndividualControls;
import com.tridium.videoDriver.camera.control.BIVideoStorePresetControl;
import com.tridium.videoDriver.camera.control.BIVideoZoomControl;
import com.tridium.videoDriver.camera.control.BPlaybackControlInfo;
import com.tridium.videoDriver.dvr.BIVideoDvr;
import com.tridium.videoDriver.enums.BFoxVideoStreamEnum;
import com.tridium.videoDriver.enums.BPlaybackSpeedEnum;
import com.tridium.videoDriver.enums.BPlaybackTypeEnum;
import com.tridium.videoDriver.enums.BVideoAspectRatioEnum;
import com.tridium.videoDriver.enums.BVideoFocusEnum;
import com.tridium.videoDriver.enums.BVideoIrisEnum;
import com.tridium.videoDriver.enums.BVideoPanTiltEnum;
import com.tridium.videoDriver.enums.BVideoZoomEnum;
import com.tridium.videoDriver.event.BIVideoEventProvider;
import com.tridium.videoDriver.event.BRetrieveActionParam;
import com.tridium.videoDriver.event.BRetrieveTopicEvent;
import com.tridium.videoDriver.event.BVideoEvent;
import com.tridium.videoDriver.event.BVideoEventRecall;
import com.tridium.videoDriver.ui.BVideoPlayer;
import com.tridium.videoDriver.ui.camera.BVideoCameraPickerFE;
import com.tridium.videoDriver.ui.camera.BVideoEventChooser;
import com.tridium.videoDriver.ui.camera.BVideoLayerPane;
import com.tridium.videoDriver.ui.camera.BVideoPanTiltJoystick;
import com.tridium.videoDriver.ui.camera.BVideoPtzDialogPane;
import com.tridium.videoDriver.ui.camera.BVideoZoomSlider;
import com.tridium.videoDriver.ui.videoStream.BVideoStreamBinding;
import com.tridium.videoDriver.videoStream.BIVideoSource;
import com.tridium.videoDriver.videoStream.BPlaybackParams;
import com.tridium.videoDriver.videoStream.IVideoPlayback;
import com.tridium.videoDriver.videoStream.fox.BFoxVideoSource;

import java.util.Comparator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.BSize;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.security.BPermissions;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BToolBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BPane;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbComponentView;

/**
 * Workbench view for live viewing and playback of a video camera, with playback controls,
 * event browsing and pan/tilt, zoom, iris and focus controls.
 */

public class BVideoPlayback
        extends BWbComponentView
        implements IVideoPlayback, BVideoEventChooser.EventPlayback
{

  ////////////////////////////////////////////////////////////////
  // Action - invoked by the view
  ////////////////////////////////////////////////////////////////

  ////////////////////////////////////////////////////////////////
  //  Zoom Action Code
  ////////////////////////////////////////////////////////////////
  public static final Action zoom = newAction(0, BVideoZoomEnum.none, null);

  /**
   * Zoom action
   */

  public void zoom(BVideoZoomEnum zoomEnum)
  {
    // Invokes the zoom action on this view, which the Baja action mechanism routes to doZoom;
    // hookZoomSliderToDriver links the slider's zoom topic to this action.
    invoke(zoom, zoomEnum, null);
  }


  ////////////////////////////////////////////////////////////////
  //  Move Action Code
  ////////////////////////////////////////////////////////////////

  public static final Action move = newAction(0, BVideoPanTiltEnum.none, null);

  /**
   * Move action.
   */

  public void move(BVideoPanTiltEnum panTiltEnum)
  {
    // Invokes the move action, which reaches doMove; hookPanTiltJoystickToDriver links the
    // joystick's move topic here.
    invoke(move, panTiltEnum, null);
  }

  ////////////////////////////////////////////////////////////////
  // Adjust Action Code
  ////////////////////////////////////////////////////////////////

  /**
   * Adjust Iris action
   */
  public static final Action adjustIrisAction = newAction(0, BVideoIrisEnum.none, null);

  /**
   * Invokes adjustIrisAction, which lands in doAdjustIrisAction; once iris/focus controls are
   * hooked up, each firing of the adjustIris topic arrives here too.
   */
  public void adjustIrisAction(BVideoIrisEnum videoIrisEnum)
  {
    invoke(adjustIrisAction, videoIrisEnum, null);
  }

  /**
   * Adjust Focus  Action
   */
  public static final Action adjustFocusAction = newAction(0, BVideoFocusEnum.none, null);

  /**
   * Invokes adjustFocusAction, which lands in doAdjustFocusAction; the adjustFocus topic is linked
   * to it by hookIrisFocusControlsToDriver.
   */
  public void adjustFocusAction(BVideoFocusEnum videoFocusEnum)
  {
    invoke(adjustFocusAction, videoFocusEnum, null);
  }

  ////////////////////////////////////////////////////////////////
  // Topics
  ////////////////////////////////////////////////////////////////
  public static final Topic adjustIris = newTopic(0, null);

  /**
   * Fires adjustIris; this topic object is handed to the iris/focus pane builder in
   * drawIrisFocusPresetPane, and after the link to adjustIrisAction every firing reaches the
   * camera's iris control.
   */
  public void fireAdjustIris(BVideoIrisEnum event) { fire(adjustIris, event, null); }

  public static final Topic adjustFocus = newTopic(0, null);

  /**
   * Fires adjustFocus, which after hookIrisFocusControlsToDriver travels through adjustFocusAction
   * to the camera's focus control.
   */
  public void fireAdjustFocus(BVideoFocusEnum event) { fire(adjustFocus, event, null); }

  public static final Topic adjustZoom = newTopic(0, null);

  public void fireAdjustZoom(BVideoZoomEnum event) { fire(adjustZoom, event, null);}

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  /**
   * Registers the class with the Baja type system; getType returns this instance.
   */
  public static final Type TYPE = Sys.loadType(BVideoPlayback.class);

  ////////////////////////////////////////////////////////////////
  // Construction
  ////////////////////////////////////////////////////////////////

  /**
   * Default Constructor
   */
  public BVideoPlayback()
  {
  }

  /**
   * Used when the view sits beside a camera picker: with cameraPickerPane set, setViewPaneTop
   * places the top widget in that pane's center instead of this view's own top edge.
   */
  public BVideoPlayback( BVideoCameraPickerFE cameraPicker, BEdgePane cameraPickerPane)
  {
    this.cameraPicker = cameraPicker;
    this.cameraPickerPane = cameraPickerPane;
  }
  /**
   * Playback constructor.  Starts playing from the given event, or live if shouldBeLive is set.
   */
  public BVideoPlayback(String startPlayingEventText, BAbsTime startPlayingEventTimestamp, boolean shouldBeLive)
  {
    // The default constructor leaves shouldBeLive true; with this constructor, tryLoadViewAsync
    // either goes live or calls playFromTimeIndex with this text and timestamp.
    this.startPlayingEventText = startPlayingEventText;
    this.startPlayingEventTimeStamp = startPlayingEventTimestamp;
    this.shouldBeLive = shouldBeLive;
  }

  /////////////////////////////////////////////////////////////////
  //  Initialize
  /////////////////////////////////////////////////////////////////

  /**
   * Toolbar with the playback commands.
   */

  @Override
  public BToolBar getViewToolBar()
  {
    // The playback commands are the same objects the bottom buttons use, so enabled and selected
    // states stay in step between toolbar and buttons; they are created in
    // drawPlaybackControlButtons during initView.
    BToolBar toolbar = new BToolBar();
    toolbar.add("frwd", rwdCmd);
    toolbar.add("ffwd", ffwdCmd);
    toolbar.add("srwd", srwdCmd);
    toolbar.add("sfwd", sfwdCmd);
    toolbar.add("play", playCmd);
    toolbar.add("pause", pauseCmd);
    toolbar.add("live", liveCmd);
    toolbar.add("browseEvents", browseEventsCmd);
    toolbar.add("playFromTimeIndex", playFromTimeIndexCmd);
    return toolbar;
  }


  /**
   * Resets the dvr/description cache, resolves the camera, builds or refills the panes, and only
   * then starts the background loader. The order matters: drawView creates videoPlayer, the
   * commands and the overlays that loadViewAsync and its helpers use.
   */
  @Override
  protected void doLoadValue(BObject value, Context context) throws Exception
  {
    if (log.isLoggable(Level.FINE))
    {
      log.fine("Do load value " + (value != null ? ((BComplex) value).getName() : "null"));
    }
    super.doLoadValue(value, context);
    // Makes the next switch to live read the dvr and camera description again for the newly loaded
    // camera instead of reusing the previous one's.
    hasSuccessfullyTriedToCache = false;
    if (value != null)
    {
      // A remote camera is replaced by the camera its ord resolves to; getVideoSource throws
      // BajaRuntimeException if that resolution fails.
      videoCamera = getVideoSource((BIVideoCamera) value);
    }
    drawView();


    if (videoCamera != null)
    {
      if (log.isLoggable(Level.FINE))
      {
        log.fine("Attempting to hook up the view.");
      }
      loadViewAsync();
    }
  }

  /**
   * Set by initView so the panes are built only on the first draw; later loads only refill them
   * through fillView.
   */
  boolean initialized = false;
  /////////////////////////////////////////////////////////////////
  //  Updating the View & Visuals
  /////////////////////////////////////////////////////////////////

  public void handleComponentEvent(BComponentEvent event)
  {
    // 0: property changed
    if (event.getId() == 0 &&
        event.getSourceComponent() instanceof BIVideoStorePresetControl &&
        presetIrisFocusPane != null && presetIrisFocusPane.getParent() != null)
    {
      // A preset control property changed, so the preset/iris/focus pane is rebuilt and put into
      // the same property of its parent, keeping its place in the layout; the field then points at
      // the new pane for later swaps and for updateUiForNewPlayback.
      BPane newPane = drawIrisFocusPresetPane();
      presetIrisFocusPane.getParent().set(presetIrisFocusPane.getPropertyInParent(), newPane);
      presetIrisFocusPane = newPane;
    }

    // 5: topic fired
    if (event.getSourceComponent() instanceof BVideoEventRecall
        && event.getId() == 5)
    {
      // Only retrieveOk and retrieveFailed are acted on. Replies are matched by the client session
      // id that retrieveDriverEvents stored in the request, so answers to requests from other
      // sessions leave this view untouched.
      if (event.getSlot().equals(BVideoEventRecall.retrieveOk))
      {
        BValue eventDataValue = event.getValue();
        if (eventDataValue instanceof BRetrieveTopicEvent)
        {
          BRetrieveTopicEvent retrieveOkEvent = (BRetrieveTopicEvent) eventDataValue;
          if (retrieveOkEvent.getRetrieveParam().getClientSessionId()
              .equals(BFoxVideoSource.getFoxWorkbenchRemoteSessionId(getCurrentValue())))
          {
            // The returned events replace the chooser's list, and the bottom overlay shows the
            // refresh message and icon before clearing itself shortly after.
            BVideoEvent[] videoEvents = retrieveOkEvent.getEventsArray();
            if (videoEventChooser != null)
            {
              videoEventChooser.updateEventList(videoEvents);
              videoPlayerPane.getStatusOverlayBottom().getMessage1().setText(REFRESH_IMAGE_MSG);
              videoPlayerPane.getStatusOverlayBottom().getMessage1().setImage(REFRESH_IMAGE_ICON);
              videoPlayerPane.getStatusOverlayBottom().getMessage2().setText(REFRESH_IMAGE_MSG);
              videoPlayerPane.getStatusOverlayBottom().getMessage2().setImage(REFRESH_IMAGE_ICON);
              videoPlayerPane.getStatusOverlayBottom().clearSoon();
            }
          }
        }
      } else if (event.getSlot().equals(BVideoEventRecall.retrieveFailed))
      {
        BValue eventDataValue = event.getValue();
        if (eventDataValue instanceof BRetrieveActionParam)
        {
          BRetrieveActionParam retrieveAction = (BRetrieveActionParam) eventDataValue;
          if (retrieveAction.getClientSessionId()
              .equals(BFoxVideoSource.getFoxWorkbenchRemoteSessionId(getCurrentValue())))
          {
            if (videoEventChooser != null)
            {
              // The fault cause is formatted for the chooser; by the time clearSoon runs, the
              // bottom overlay's first message holds empty text and the failed icon.
              videoEventChooser.updateEventListFailed(retrieveAction.getFaultCause().format(null));
              videoPlayerPane.getStatusOverlayBottom().getMessage1().setText(REFRESH_IMAGE_MSG);
              videoPlayerPane.getStatusOverlayBottom().getMessage1().setImage(REFRESH_IMAGE_ICON);
              videoPlayerPane.getStatusOverlayBottom().getMessage1().setText("");
              videoPlayerPane.getStatusOverlayBottom().getMessage1().setImage(BImage.make(BIcon.std("job/failed.png")));

              videoPlayerPane.getStatusOverlayBottom().clearSoon();
            }
          }
        }

      }

    }
  }

  /**
   * Asks the camera's event recaller for numEvents events around epicenter and does nothing when
   * the camera is not an event provider. The answer comes back through the recaller's retrieveOk
   * or retrieveFailed topics, handled in handleComponentEvent, not as a return value.
   */
  @Override
  public void retrieveDriverEvents(BAbsTime epicenter, int numEvents)
  {
    if (videoCamera instanceof BIVideoEventProvider)
    {
      BIVideoEventProvider eventProvider = (BIVideoEventProvider) videoCamera;
      BVideoEventRecall eventRecall = eventProvider.getEventRecaller();
      // Registering here is what lets the recaller's topic events reach handleComponentEvent; it
      // is repeated on each request.
      if (eventRecall instanceof BComponent) registerForComponentEvents(eventRecall);

      BRetrieveActionParam retrieveActionParam = new BRetrieveActionParam();
      retrieveActionParam.setTimeIndex(epicenter);
      retrieveActionParam.setNumEvents(numEvents);
      // The session id tags the request so handleComponentEvent can recognise the reply as its
      // own.
      retrieveActionParam.setClientSessionId(BFoxVideoSource.getFoxWorkbenchRemoteSessionId(getCurrentValue()));
      eventRecall.retrieveEvents(retrieveActionParam);
    }
  }

  @Override
  public void playEvent(BVideoEvent videoEvent)
  {
    // Plays from the event's timestamp and uses the event's own text as the status line.
    playFromTimeIndex(videoEvent.toString(null), videoEvent.getTimestamp());
  }

  public void overrideCurrentInfoMessage(String msg)
  {
    // The label exists only after initView, so calls before the view is drawn do nothing.
    if (currentEventInfo != null)
    {
      currentEventInfo.setText(msg);
    }
  }

  /**
   * Sends play at normal speed from timeStamp straight to the player, records play as the last
   * valid selection, then invokes the play button so the toggle state and overlays follow.
   * Requires initView to have run, since currentEventInfo and the commands are created there.
   */
  public void playFromTimeIndex(String eventText, BAbsTime timeStamp)
  {
    currentEventInfo.setText(eventText);
    BPlaybackControlInfo playbackEvent = new BPlaybackControlInfo(BPlaybackTypeEnum.play,
                                                                  BPlaybackSpeedEnum.x1,
                                                                  timeStamp);
    controlPlayback(playbackEvent);
    mostRecentValidSelection = playCmd;
    // If the button's action reaches changePlaybackAllowed with force false, the check there sees
    // play already recorded and skips a second control command.
    playButton.invokeAction();
  }

  @Deprecated
  public void updateControls()
  {
    // Only ever disables: a control the device reports as unsupported is switched off, but nothing
    // is switched back on, unlike drawPlaybackControlButtons, which sets all five both ways.
    if (videoCamera instanceof BIVideoPlaybackIndividualControls)
    {
      BIVideoPlaybackIndividualControls controlledDevice = (BIVideoPlaybackIndividualControls) videoCamera;
      if (!controlledDevice.isFastForwardEnabled())
        ffwdButton.setEnabled(false);
      if (!controlledDevice.isSlowForwardEnabled())
        sfwdButton.setEnabled(false);
      if (!controlledDevice.isFastRewindEnabled())
        rwdButton.setEnabled(false);
      if (!controlledDevice.isSlowRewindEnabled())
        srwdButton.setEnabled(false);
      if (!controlledDevice.isPauseEnabled())
        pauseButton.setEnabled(false);
    }
  }

  /**
   * Draws the view, initializing the panes on first use.
   */
  public void drawView()
  {
    // initView runs only on the first draw; fillView runs on every draw that has a camera.
    if (!initialized) initView();

    if (videoCamera != null)
    {
      fillView();
    }
  }

  /**
   * Initializes all of the video panes.
   */
  private void initView()
  {
    // Set first, so a repeated drawView never builds a second set of panes.
    initialized = true;
    viewPane = new BEdgePane();
    currentEventInfoPane = drawCurrentEventInfoPane();
    // Goes to the picker pane's center instead when this view was built with a camera picker.
    setViewPaneTop(currentEventInfoPane);

    BPane centerPane = drawCenter();
    viewPane.setCenter(centerPane);

    bottomPane = drawBottom();
    viewPane.setBottom(bottomPane);

    // The video panes and the loading label sit in separate layers; displayLoading shows or hides
    // the loading layer while the background thread hooks up the view.
    BVideoLayerPane layerPane = new BVideoLayerPane();
    layerPane.add("viewPane", viewPane);
    BEdgePane loadingPane = new BEdgePane();
    loadingLabel = new BLabel(
            BImage.make(LEX.getText("VideoMultistreamViewer.Loading.Icon")),
            LEX.getText("VideoMultistreamViewer.Loading.Label"));
    loadingLabel.setFont(Theme.label().getLargeBoldFont());
    loadingPane.setCenter(loadingLabel);
    layerPane.add("loadingPane", loadingPane);
    setContent(layerPane);
  }

  /**
   * Fills the view after we have a VideoCamera to work with.
   */
  private void fillView()
  {
    // Applies the source's preferred background color and aspect ratio when present and hides the
    // playback buttons if the source cannot be controlled. It then reads the user's invoke
    // permissions and the camera's move/zoom slot flags, which decide whether the joystick and
    // zoom slider show.
    if (videoCamera instanceof BIVideoSource)
    {
      BIVideoSource videoSource = (BIVideoSource) videoCamera;
      BColor backgroundColor = (BColor) videoSource.getPreferredBackgroundColor();

      if (backgroundColor != null)
      {
        videoPlayer.setBackgroundColor((BColor) videoSource.getPreferredBackgroundColor());
      }
      BVideoAspectRatioEnum aspectRatio = videoSource.getPreferredAspectRatio();
      if (aspectRatio != null)
      {
        videoPlayer.setAspectRatio(videoSource.getPreferredAspectRatio());
      }
      if (!videoSource.supportsPlaybackControl())
      {
        // bottomPane's content is the grid built in drawBottom until hideButtons swaps it for an
        // empty constrained pane.
        hideButtons(bottomPane.getContent());
      }
    }

    // These permissions tests make sure that the user who is logged into the Workbench
    // has the correct access rights to control the camera.

    BUserService svc = (BUserService) BOrd.make( "service:baja:UserService" ).get( (BComponent) videoCamera );
    // Leasing loads the user service proxy so svc.get can find the user; the user is leased below
    // for the same reason before its permissions are read.
    svc.lease();
    Context context = null;
    try
    {
      // The session context carries the Workbench user's name in its username facet, which picks
      // the BUser whose permissions are checked.
      BISession session = BOrd.toSession( (BComponent)videoCamera );
      if ( session != null ) context = session.getSessionContext();
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
    String strLoggedUserName = ((BString)context.getFacet("username")).getString();
    BUser loggedUser = (BUser) svc.get( strLoggedUserName );
    loggedUser.lease();
    BPermissions userPermissions = loggedUser.getPermissions( context );
    // These fields are static, so isPanTiltAvailable and isZoomAvailable read the values from
    // whichever view instance filled itself last.
    hasOperatorInvoke  = userPermissions.hasOperatorInvoke();
    hasAdminInvoke = userPermissions.hasAdminInvoke();

    BComponent cameraComp = (BComponent) videoCamera;

    // 0x100: operator slot flag
    isMoveOperatorFlag = ( cameraComp.getFlags(cameraComp.getSlot("move")) & 0x100) != 0;
    isZoomOperatorFlag = ( cameraComp.getFlags(cameraComp.getSlot("zoom")) & 0x100) != 0;

    // Each control shows only if the camera supports it, reports it enabled, and the user has
    // admin invoke, or operator invoke on a slot carrying the operator flag.
    videoPanTiltJoystick.setVisible(isPanTiltAvailable());
    videoZoomSlider.setVisible(isZoomAvailable());

    // Event browsing is offered only for cameras that can recall events.
    browseEvent.setVisible(videoCamera instanceof BIVideoEventProvider);

    // Updates the PTZ dialog pane for this camera before the preset/iris/focus pane is built from
    // it.
    BVideoPtzDialogPane.updatePermissions(videoCamera);
    // The pane is only kept here; updateUiForNewPlayback puts it in the top position when
    // switching to live.
    presetIrisFocusPane = drawIrisFocusPresetPane();
  }

  /**
   * Builds the center pane holding the video player, the pan/tilt joystick and the zoom slider.
   */
  protected BPane drawCenter()
  {
    // videoPlayer is taken from the center pane here, so every later use of videoPlayer depends on
    // drawCenter having run. The joystick is layered over the video; the zoom slider sits to its
    // right.
    centerEdgePane = new BEdgePane();
    videoPlayerPane = new BVideoPlaybackCenterPane();
    videoPlayer = videoPlayerPane.getVideoPlayer();
    centerLayerPane = new BVideoLayerPane();
    centerLayerPane.add("videoPlayer", videoPlayerPane);

    videoPanTiltJoystick = new BVideoPanTiltJoystick();
    centerLayerPane.add("panTiltJoystick", videoPanTiltJoystick);
    videoZoomSlider = new BVideoZoomSlider();

    centerEdgePane.setRight(videoZoomSlider);
    centerEdgePane.setCenter(centerLayerPane);

    BBorderPane borderPane = new BBorderPane(centerEdgePane, BBorder.inset);
    borderPane.setPadding(BInsets.make(0.0));

    return borderPane;
  }

  private BPane drawCurrentEventInfoPane()
  {
    // The empty constrained pane on the right is given a toolbar-style button's preferred size, so
    // this bar reserves at least one button's width and height even when it holds only text.
    currentEventInfo = new BLabel("");
    BButton dummyButtonForSizingPurposes = new BButton(BImage.make(BIcon.std("moveDown.png")));
    dummyButtonForSizingPurposes.setButtonStyle(BButtonStyle.toolBar);
    dummyButtonForSizingPurposes.computePreferredSize();

    BConstrainedPane dummyConstrainedPaneForSizingPurposes = new BConstrainedPane();
    dummyConstrainedPaneForSizingPurposes.setMinSize(dummyButtonForSizingPurposes.getPreferredWidth(), dummyButtonForSizingPurposes.getPreferredHeight());

    BEdgePane currentEventInfoEdgePane = new BEdgePane();
    currentEventInfoEdgePane.setRight(dummyConstrainedPaneForSizingPurposes);
    currentEventInfoEdgePane.setCenter(currentEventInfo);

    return new BBorderPane(currentEventInfoEdgePane, BBorder.inset, BInsets.make(TOP_TOOL_PADDING));
  }

  private BPane drawIrisFocusPresetPane()
  {
    // The builder returns null when the camera offers neither presets, iris nor focus; the
    // event-info pane is then reused in live mode, with its text cleared here.
    BPane presetPane = BVideoPtzDialogPane.makePresetsPane(this, videoCamera, false);
    BPane irisFocusPresetPane = BVideoPtzDialogPane.makeIrisFocusButtonPane(this, presetPane,
                                                                            videoCamera, adjustIris, adjustFocus, false);
    if (irisFocusPresetPane == null)
    {
      currentEventInfo.setText("");
      return currentEventInfoPane;
    }

    return irisFocusPresetPane;
  }

  private BBorderPane drawBottom()
  {
    // Two columns: playback buttons on the left, browse buttons on the right.
    BGridPane doublePane = new BGridPane(2);
    browseEvent = drawBrowseEventPane();
    doublePane.add("playbackControlButtons", drawPlaybackControlButtons());
    doublePane.add("browseEventPane", browseEvent);

    BBorderPane borderPane = new BBorderPane(doublePane, BBorder.none);
    borderPane.setPadding(BInsets.make(6.0));
    return borderPane;
  }

  private BPane drawBrowseEventPane()
  {
    BFlowPane flowPane = new BFlowPane();
    flowPane.add(null, new BButton(browseEventsCmd));
    flowPane.add(null, new BButton(playFromTimeIndexCmd));
    // Both browse commands stay disabled until updateUiForNewPlayback enables them on the first
    // playback change.
    browseEventsCmd.setEnabled(false);
    playFromTimeIndexCmd.setEnabled(false);
    return flowPane;
  }

  private BPane drawPlaybackControlButtons()
  {
    // Twelve columns hold eleven widgets in one row; the null widgets are spacers between the
    // fast, slow, play/pause and live groups.
    BGridPane playbackControlButtons = new BGridPane(12);
    playCmd = new ToggleCommand(this, LEX, "videoPlaybackControls.play");
    pauseCmd = new ToggleCommand(this, LEX, "videoPlaybackControls.pause");
    rwdCmd = new ToggleCommand(this, LEX, "videoPlaybackControls.rwd");
    ffwdCmd = new ToggleCommand(this, LEX, "videoPlaybackControls.ffwd");
    srwdCmd = new ToggleCommand(this, LEX, "videoPlaybackControls.srwd");
    sfwdCmd = new ToggleCommand(this, LEX, "videoPlaybackControls.sfwd");
    liveCmd = new ToggleCommand(this, LEX, "videoPlaybackControls.live");

    playButton = new BPlaybackButton(playCmd);
    pauseButton = new BPlaybackButton(pauseCmd);
    rwdButton = new BPlaybackButton(rwdCmd);
    ffwdButton = new BPlaybackButton(ffwdCmd);
    srwdButton = new BPlaybackButton(srwdCmd);
    sfwdButton = new BPlaybackButton(sfwdCmd);
    liveButton = new BPlaybackButton(liveCmd);

    playbackControlButtons.add("empty1", new BNullWidget());
    playbackControlButtons.add("rwdButton", rwdButton);
    playbackControlButtons.add("ffwdButton", ffwdButton);
    playbackControlButtons.add("empty2", new BNullWidget());
    playbackControlButtons.add("swdButton", srwdButton);
    playbackControlButtons.add("sfwdButton", sfwdButton);
    playbackControlButtons.add("empty3", new BNullWidget());
    playbackControlButtons.add("playButton", playButton);
    playbackControlButtons.add("pauseButton", pauseButton);
    playbackControlButtons.add("empty4", new BNullWidget());
    playbackControlButtons.add("liveButton", liveButton);

    // All seven toggles join one PlaybackGroup owned by this view.
    group = new PlaybackGroup(this);
    group.add(liveCmd);
    group.add(rwdCmd);
    group.add(ffwdCmd);
    group.add(srwdCmd);
    group.add(sfwdCmd);
    group.add(playCmd);
    group.add(pauseCmd);

    // These checks run only when the panes are first built, so a later load of a different camera
    // does not revisit them.
    if (videoCamera instanceof BIVideoPlaybackIndividualControls)
    {
      BIVideoPlaybackIndividualControls controlledDevice = (BIVideoPlaybackIndividualControls) videoCamera;
      ffwdButton.setEnabled(controlledDevice.isFastForwardEnabled());
      sfwdButton.setEnabled(controlledDevice.isSlowForwardEnabled());
      rwdButton.setEnabled(controlledDevice.isFastRewindEnabled());
      srwdButton.setEnabled(controlledDevice.isSlowRewindEnabled());
      pauseButton.setEnabled(controlledDevice.isPauseEnabled());
    }
    // With no camera every playback command starts disabled; updateUiForNewPlayback later
    // re-enables them according to the playback mode.
    if (videoCamera == null)
    {
      rwdCmd.setEnabled(false);
      ffwdCmd.setEnabled(false);
      liveCmd.setEnabled(false);
      srwdCmd.setEnabled(false);
      sfwdCmd.setEnabled(false);
      playCmd.setEnabled(false);
      pauseCmd.setEnabled(false);
    }
    return playbackControlButtons;
  }

  private void setViewPaneTop(BWidget top)
  {
    // Both the event-info bar and the preset pane are swapped through here, so in picker mode it
    // is the picker pane's center that changes.
    if (cameraPickerPane == null)
    {
      viewPane.setTop(top);
    } else
    {
      cameraPickerPane.setCenter(top);
    }
  }

  /**
   * Show and Hide the loading screen that is displayed when video is not available.
   * @param visible
   */
  private void displayLoading(boolean visible)
  {
    // Called from the loader thread; hiding the label's parent layer as well uncovers the video
    // layer beneath it. Any exception here is only logged at FINE.
    try
    {
      loadingLabel.setVisible(visible);
      ((BWidget) loadingLabel.getParent()).setVisible(visible);
    }
    catch (Exception e)
    {
      if (log.isLoggable( Level.FINE ) )
        log.log( Level.FINE, "VideoPlayback.UpdateView - Exception calling displayLoading().", e);
    }
  }

  /**
   * Puts an empty bottom pane if the videoSource does not support playback control.
   * A BConstraintedPane is used to make it the same size as the area where the buttons would appear.
   */
  private void hideButtons(BWidget bottomWidget)
  {
    // After the first swap the content is a BConstrainedPane, so later calls change nothing. Min
    // and max are both set to the grid's current size, so the bottom area keeps the same footprint
    // with no buttons in it.
    if (!(bottomWidget instanceof BConstrainedPane))
    {
      BConstrainedPane emptyBottom = new BConstrainedPane();
      emptyBottom.setMinSize(BSize.make(bottomWidget.getWidth(), bottomWidget.getHeight()));
      emptyBottom.setMaxSize(BSize.make(bottomWidget.getWidth(), bottomWidget.getHeight()));
      bottomPane.setContent(emptyBottom);
    }
  }

  /**
   * Attempts to hook up the view in a background thread.  If the camera cannot be resolved it
   * pauses before trying again.
   */
  private void loadViewAsync()
  {
    if (log.isLoggable(Level.FINE))
    {
      log.fine("loadViewAsync");
    }
    // The loop works only while the view is running, so the thread starts it if needed. It ends
    // when the view loads, when the view stops, or when the thread is interrupted during a wait.
    Thread t = new Thread("VideoPlayback.UpdateView")
    {
      public void run()
      {
        if (log.isLoggable(Level.FINE))
          log.fine("VideoPlayback.UpdateView - Thread running.");
        viewLoaded = false;
        if (!isRunning())
        {
          BVideoPlayback.this.start();
        }
        while (isRunning() && !viewLoaded)
        {
          long startOfWhileLoopTicks = Clock.ticks();
          try
          {
            displayLoading(true);
            if (log.isLoggable(Level.FINE))
              log.fine("Attempting to hook up the view.");
            // Only an UnresolvedException reaches the catch below; tryLoadViewAsync swallows other
            // exceptions, so those attempts count as loaded.
            tryLoadViewAsync();
            if (log.isLoggable(Level.FINE))
              log.fine("View is loaded.");
            displayLoading(false);
            viewLoaded = true;
          }
          catch (UnresolvedException ue)
          {
            //we're trying to connect again to a video camera, if this fails, just keep trying.
            if (log.isLoggable(Level.FINE))
            {
              log.fine("Unable to resolve video camera at this time");
            }
            viewLoaded = false;

            try
            {
              // if the failure came quickly, wait out the rest of 16 seconds before retrying
              long nowTicks = Clock.ticks();
              // Example: if resolution failed after 3000 ms the thread sleeps 13000 ms, so
              // attempts start about 16 s apart; a failure that took 15000 ms or more is retried
              // at once.
              long elapsedTimeUntilException = nowTicks - startOfWhileLoopTicks;

              if (elapsedTimeUntilException < 15000)
              {
                long sleepTime = 16000 - elapsedTimeUntilException;
                if (log.isLoggable(Level.FINE))
                {
                  log.fine("Seep for " + sleepTime + " millis and retry");
                }
                Thread.sleep(sleepTime);
              }
            }
            catch (InterruptedException ie)
            {
              if (log.isLoggable(Level.FINE))
                log.fine("LiveVideo.UpdateView - Thread Interrupted");
              // Returning ends the thread without loading the view and leaves viewLoaded false.
              return;
              //Leave the thread when interrupted
            }
          }
          finally
          {
            // The finally block runs after every pass of the loop, so this message is logged once
            // per attempt, not just when the thread ends.
            if (log.isLoggable(Level.FINE))
              log.fine("LiveVideo.UpdateView - Thread finished");
          }

        }
      }
    };
    t.start();
  }

  /**
   * Attempts to hook up the pane components.
   */
  private void tryLoadViewAsync()
  {
    // Other failures while hooking up are logged at FINE and swallowed. An UnresolvedException is
    // passed on so the retry loop tries again.
    try
    {
      if (videoCamera != null)
      {
        // Going live selects the live toggle and applies it without force; otherwise playback
        // starts from the event given to the constructor. Widgets are linked to the driver only
        // after that first playback command succeeds.
        if ( shouldBeLive )
        {
          liveCmd.setSelected(true);
          changePlaybackAllowed(liveCmd, BPlaybackTypeEnum.live, BPlaybackSpeedEnum.x1, false);
        } else {
          playFromTimeIndex(startPlayingEventText, startPlayingEventTimeStamp);
        }
        hookWidgetsToDriver();
      }
    }
    catch (UnresolvedException ue)
    {
      // Rethrown so loadViewAsync's loop waits and tries again.
      throw ue;
    }
    catch (Exception e)
    {
      if (log.isLoggable( Level.FINE ) )
        log.log( Level.FINE, "VideoPlayback.UpdateView - Exception calling tryLoadViewAsync().", e);
    }
  }

  /**
   * Reverts to the last accepted toggle: its icon and label go into the top overlay with a failed
   * icon beside them, its command is selected again, and the overlay clears shortly after.
   */
  protected void changePlaybackControlDenied()
  {
    BLabel message1 = videoPlayerPane.getStatusOverlayTop().getMessage1();
    BImage icon = mostRecentValidSelection.getIcon();
    if (icon == null) icon = BImage.NULL;
    message1.setImage(icon);
    String label = mostRecentValidSelection.getLabel();
    if (label == null) label = "";
    message1.setText(label);
    BLabel message2 = videoPlayerPane.getStatusOverlayTop().getMessage2();
    message2.setText("");
    message2.setImage(BImage.make(BIcon.std("job/failed.png")));
    mostRecentValidSelection.setSelected(true);
    videoPlayerPane.getStatusOverlayTop().clearSoon();
  }

  protected void enableWidgetRecursive(BWidget widget, boolean enabled)
  {
    // Applied depth-first to every descendant, so a whole pane can be greyed out or restored in
    // one call.
    widget.setEnabled(enabled);
    BWidget[] children = widget.getChildWidgets();
    for (int i = 0; i < children.length; i++)
    {
      enableWidgetRecursive(children[i], enabled);
    }
  }

  /**
   * Maps the requested type's ordinal to its toggle and button: 0 live, 1 play, 2 fast forward, 3
   * slow forward, 4 fast rewind, 5 slow rewind, 6 pause. A disabled command ignores the request.
   * An already-selected one is applied again with force so a new speed still reaches the player;
   * otherwise the toggle is selected and its button invoked so the normal button path runs.
   */
  public void changePlayback(BPlaybackParams playbackParams)
  {
    ToggleCommand toggleCommand = null;
    BPlaybackButton playbackButton = null;
    switch (playbackParams.getPlaybackType().getOrdinal())
    {
      case 0:
        toggleCommand = liveCmd;
        playbackButton = liveButton;
        break;
      case 1:
        toggleCommand = playCmd;
        playbackButton = playButton;
        break;
      case 2:
        toggleCommand = ffwdCmd;
        playbackButton = ffwdButton;
        break;
      case 3:
        toggleCommand = sfwdCmd;
        playbackButton = sfwdButton;
        break;
      case 4:
        toggleCommand = rwdCmd;
        playbackButton = rwdButton;
        break;
      case 5:
        toggleCommand = srwdCmd;
        playbackButton = srwdButton;
        break;
      case 6:
        toggleCommand = pauseCmd;
        playbackButton = pauseButton;
        break;
      default:
    }
    if (toggleCommand.isEnabled())
    {
      if (toggleCommand.isSelected())
      {
        changePlaybackAllowed(toggleCommand, playbackParams.getPlaybackType(), playbackParams.getPlaybackSpeed(),
                              true);
      }
      else
      {
        toggleCommand.setSelected(true);
        playbackButton.setSelected(true);
        playbackButton.invokeAction();
      }
    }
  }

  protected void controlPlayback(BPlaybackControlInfo playbackControlInfo)
  {
    // Every playback command reaches the player through this one protected method.
    videoPlayer.changePlaybackControl(playbackControlInfo);
  }

  private void updateUiForNewPlayback(BPlaybackTypeEnum newPlaybackTypeEnum)
  {
    // Live shows and enables the preset/iris/focus pane, enables the joystick and slider, turns
    // off play, fast forward and slow forward, and keeps rewind and pause on. The status line
    // names the camera and, if it has one, its DVR.
    if (newPlaybackTypeEnum == BPlaybackTypeEnum.live)
    { // then it's just live
      setViewPaneTop(presetIrisFocusPane);
      enableWidgetRecursive(presetIrisFocusPane, true);
      videoPanTiltJoystick.setEnabled(true);
      videoZoomSlider.setEnabled(true);
      playCmd.setEnabled(false);
      ffwdCmd.setEnabled(false);
      sfwdCmd.setEnabled(false);
      rwdCmd.setEnabled(true);
      srwdCmd.setEnabled(true);
      pauseCmd.setEnabled(true);
      try
      {
        BIVideoDvr dvr;
        String cameraDescription;
        if (hasSuccessfullyTriedToCache)
        {
          dvr = cachedDvr;
          cameraDescription = cachedVideoCameraDescription;
        } else
        {
          // The flag is set only after both lookups succeed, so an UnresolvedException from either
          // leaves the cache to be filled on the next switch to live.
          dvr = cachedDvr = videoCamera.getDvr();
          cameraDescription = cachedVideoCameraDescription = videoCamera.getCameraDescription();
          hasSuccessfullyTriedToCache = true;
        }
        if (dvr == null)
        {
          // A null dvr picks the stand-alone camera message, which takes only the camera
          // description.
          currentEventInfo.setText(LEX.getText("LiveVideo.status.standAloneCamera", new Object[]{cameraDescription}));
        } else
        {
          currentEventInfo.setText(
                  LEX.getText("LiveVideo.status.dvrCamera", new Object[]{dvr.getDvrDescription(), cameraDescription}));
        }
      } catch (UnresolvedException ue)
      {
        System.out.println("" +
                "BVideoPlayback - switch to live - remote station offline - don't forget to implement some code for this");
      }
    } else
    {
      // Play keeps the event text set by playFromTimeIndex; the other recorded modes clear it.
      if (newPlaybackTypeEnum != BPlaybackTypeEnum.play)
      {
        currentEventInfo.setText("");
      }
      setViewPaneTop(currentEventInfoPane);

      // Recorded modes show the event bar with its widgets disabled, and the joystick and slider
      // are switched off.
      enableWidgetRecursive(currentEventInfoPane, false);
      videoPanTiltJoystick.setEnabled(false);
      videoZoomSlider.setEnabled(false);
      playCmd.setEnabled(true);
      ffwdCmd.setEnabled(true);
      sfwdCmd.setEnabled(true);
      rwdCmd.setEnabled(true);
      srwdCmd.setEnabled(true);
      pauseCmd.setEnabled(true);
    }
    // These three are enabled in every mode, which is what first enables the browse buttons that
    // drawBrowseEventPane disabled.
    browseEventsCmd.setEnabled(true);
    playFromTimeIndexCmd.setEnabled(true);
    liveCmd.setEnabled(true);
    centerEdgePane.relayout();
    centerEdgePane.repaint();
  }

  /**
   * Updates the controls for the new mode, copies the command's icon and label into both top
   * overlay messages, and sends the command to the player unless it is a non-forced play while
   * play was already the last selection. A null icon or label becomes BImage.NULL or empty text.
   */
  protected void changePlaybackAllowed(ToggleCommand selectedCmd, BPlaybackTypeEnum newPlaybackTypeEnum,
                                       BPlaybackSpeedEnum speed,
                                       boolean force)
  {
    updateUiForNewPlayback(newPlaybackTypeEnum);

    BLabel message1 = videoPlayerPane.getStatusOverlayTop().getMessage1();
    BLabel message2 = videoPlayerPane.getStatusOverlayTop().getMessage2();

    BImage icon = selectedCmd.getIcon();
    if (icon == null) icon = BImage.NULL;
    message1.setImage(icon);
    message2.setImage(icon);
    String label = selectedCmd.getLabel();
    if (label == null) label = "";
    message1.setText(label);
    message2.setText(label);

    // Repeating the player's current mode, other than play, shows the requested speed's display
    // tag in the bottom overlay, which then clears shortly after.
    if (newPlaybackTypeEnum != BPlaybackTypeEnum.play &&
            newPlaybackTypeEnum == videoPlayer.getPlaybackParams().getPlaybackType())
    {
      BLabel message3 = videoPlayerPane.getStatusOverlayBottom().getMessage1();

      BLabel message4 = videoPlayerPane.getStatusOverlayBottom().getMessage2();
      message3.setText(speed.getDisplayTag(null));
      message4.setText(speed.getDisplayTag(null));

      videoPlayerPane.getStatusOverlayBottom().clearSoon();
    }

    if (!force && newPlaybackTypeEnum == BPlaybackTypeEnum.play && mostRecentValidSelection == playCmd)
    {
      //do nothing we're already playing
    }
    else
    {
      // The new command keeps the player's current time index, so changing mode continues from the
      // same point in the recording.
      BPlaybackControlInfo controlInfo = new BPlaybackControlInfo(newPlaybackTypeEnum, speed,
                                                                  videoPlayer.getPlaybackParams()
                                                                          .getTimeIndex());

      controlPlayback(controlInfo);
    }
    // Recorded even when the command was skipped above, so changePlaybackControlDenied reverts to
    // this toggle.
    mostRecentValidSelection = selectedCmd;

    //the top bar will remain visible in this case
    if (newPlaybackTypeEnum != BPlaybackTypeEnum.pause)
    {
      // Pause keeps the top overlay showing; every other mode lets it clear.
      videoPlayerPane.getStatusOverlayTop().clearSoon();
    }
  }

  private void hookWidgetsToDriver()
  {
    // The video player is always bound; zoom, pan/tilt and iris/focus are linked only when
    // available, using the permission fields that fillView set.
    hookVideoPlayerToDriver();
    if (isZoomAvailable()) hookZoomSliderToDriver();
    if (isPanTiltAvailable()) hookPanTiltJoystickToDriver();
    if (BVideoPtzDialogPane.isIrisFocusOrBothAvailable(videoCamera)) hookIrisFocusControlsToDriver();
  }

  private void hookIrisFocusControlsToDriver()
  {
    // Links this view's own topics to its own actions, so the iris/focus pane's firings pass
    // through the action path into the do-methods below.
    linkTo(this, adjustFocus, adjustFocusAction);
    linkTo(this, adjustIris, adjustIrisAction);
  }

  public void doAdjustIrisAction(BVideoIrisEnum irisEnum)
  {
    // Cameras without iris control ignore the request.
    if (videoCamera instanceof BIVideoIrisControl)
    {
      ((BIVideoIrisControl) videoCamera).irisControl(irisEnum);
    }
  }

  public void doAdjustFocusAction(BVideoFocusEnum focusEnum)
  {
    // Cameras without focus control ignore the request.
    if (videoCamera instanceof BIVideoFocusControl)
    {
      ((BIVideoFocusControl) videoCamera).focusControl(focusEnum);
    }
  }

  private void hookZoomSliderToDriver()
  {
    // Each zoom firing of the slider invokes this view's zoom action and so reaches doZoom.
    linkTo(videoZoomSlider, BVideoZoomSlider.zoom, zoom);
  }

  public void doZoom(BVideoZoomEnum zoomEnum)
  {
    // Cameras without zoom control ignore the request.
    if (videoCamera instanceof BIVideoZoomControl)
    {
      ((BIVideoZoomControl) videoCamera).zoom(zoomEnum);
    }
  }

  private void hookPanTiltJoystickToDriver()
  {
    // Each move firing of the joystick invokes this view's move action and so reaches doMove.
    linkTo(videoPanTiltJoystick, BVideoPanTiltJoystick.move, move);
  }

  public void doMove(BVideoPanTiltEnum panTiltEnum)
  {
    // Cameras without pan/tilt control ignore the request.
    if (videoCamera instanceof BIVideoPanTiltControl)
    {
      ((BIVideoPanTiltControl) videoCamera).move(panTiltEnum);
    }
  }

  private boolean isPanTiltAvailable()
  {
    try
    {
      // Admin invoke alone is enough; operator invoke counts only when the camera's move slot
      // carries the operator flag. An UnresolvedException from the camera reports pan/tilt
      // unavailable.
      return videoCamera instanceof BIVideoPanTiltControl && ((BIVideoPanTiltControl) videoCamera).isPanTiltEnabled()
              && (hasAdminInvoke || (isMoveOperatorFlag && hasOperatorInvoke));
    }
    catch (UnresolvedException ue)
    {
      return false;
    }
  }

  private boolean isZoomAvailable()
  {
    try
    {
      // Same rule as pan/tilt, using the zoom slot's operator flag; an unresolved camera reports
      // zoom unavailable.
      return videoCamera instanceof BIVideoZoomControl && ((BIVideoZoomControl) videoCamera).isZoomEnabled()
              && (hasAdminInvoke || (isZoomOperatorFlag && hasOperatorInvoke));
    }
    catch (UnresolvedException ue)
    {
      return false;
    }
  }

  private void configureVideoPlayerSettings()
  {
    if (videoCamera instanceof BIVideoSource)
    {
      // Copies every stream preference of the source onto the player before the stream binding is
      // created, so the first stream request already uses them.
      videoPlayer.setCompression(((BIVideoSource) videoCamera).getPreferredCompression());
      videoPlayer.setFrameRate(((BIVideoSource) videoCamera).getPreferredFrameRate());
      videoPlayer.setResolution(((BIVideoSource) videoCamera).getPreferredResolution());
      videoPlayer.setShowTimeIndex(((BIVideoSource) videoCamera).isTimestampPreferred());
      videoPlayer.setAspectRatio(((BIVideoSource) videoCamera).getPreferredAspectRatio());
      videoPlayer.setBackgroundColor((BColor) ((BIVideoSource) videoCamera).getPreferredBackgroundColor());
      if (((BIVideoSource) videoCamera).isFoxVideoStreamPreferred())
      {
        videoPlayer.setVideoStreamFox(BFoxVideoStreamEnum.yes);
      } else
      {
        videoPlayer.setVideoStreamFox(BFoxVideoStreamEnum.no);
      }
    }
    else
    {
      log.warning( "The video camera does not implement BIVideoSource!" );
    }
  }

  private void hookVideoPlayerToDriver()
  {
    BOrd videoCameraStationOrd = null;
    if (videoCamera != null && videoCamera instanceof BComponent)
    {
      BComponent videoCameraComponent = (BComponent) videoCamera;
      // Example: a camera whose slot path ord is slot:/Drivers/Cam1 gives the ord
      // station:|slot:/Drivers/Cam1.
      videoCameraStationOrd = BOrd.make("station:|" + videoCameraComponent.getSlotPathOrd());
    }
    if (videoCamera != null && videoCamera instanceof BIVideoSource &&
            videoCameraStationOrd != null)
    {
      configureVideoPlayerSettings();
      // The previous binding is stopped before it is replaced under the cameraBinding property, so
      // a reload leaves a single binding on the player.
      if (videoStreamBinding != null) videoStreamBinding.stop();
      videoStreamBinding = new BVideoStreamBinding(this);
      videoStreamBinding.setOrd(videoCameraStationOrd);
      if (videoPlayer.get("cameraBinding") == null)
      {
        videoPlayer.add("cameraBinding", videoStreamBinding);
      } else
      {
        videoPlayer.set("cameraBinding", videoStreamBinding);
      }
    }
  }

  /**
   * Opens the event chooser and requests the events before now.
   */
  protected void doBrowseEvents()
  {
    // The chooser is created once and reused. Each call asks for events relative to now with a
    // count of -20 and then opens the chooser, whose list is filled when the retrieveOk topic
    // arrives.
    if (videoEventChooser == null && videoCamera instanceof BIVideoEventProvider)
    {
      BVideoEventRecall driverEventRecallComponent = ((BIVideoEventProvider) videoCamera).getEventRecaller();
      videoEventChooser = new BVideoEventChooser(this, driverEventRecallComponent, this);
      videoEventChooser.setBoundsCenteredOnOwner();
    }
    retrieveDriverEvents(BAbsTime.now(), -20);
    if (videoEventChooser != null) videoEventChooser.open();
  }

  /**
   * Asks the user for a time and starts playback from it.
   */
  protected void doPlayFromTimeIndex()
  {
    // The dialog defaults to the player's current time index, or to now if that cannot be read,
    // shown in local time. A null or null-time result, including any dialog exception mapped to
    // BAbsTime.NULL, starts no playback.
    BAbsTime timeIndex;
    try
    {
      timeIndex = videoPlayer.getPlaybackParams().getTimeIndex();
    }
    catch (Exception e)
    {
      timeIndex = BAbsTime.now();
    }
    timeIndex = timeIndex.toLocalTime();
    BAbsTime playFrom;
    try
    {
      playFrom = (BAbsTime) BWbFieldEditor.dialog(this, LEX.getText("VideoPlaybackView.PlayFromTimeIndex.title"),
                                                  timeIndex, BVideoEvent.EVENT_TIME_STAMP_TO_STRING_FACETS);
    }
    catch (Exception e)
    {
      playFrom = BAbsTime.NULL;
    }
    if (playFrom != null && !playFrom.isNull())
    {
      playFromTimeIndex(LEX.getText("VideoPlaybackView.PlayFromTimeIndex.StatusText",
                                    new Object[]{playFrom.toString(BVideoEvent.EVENT_TIME_STAMP_TO_STRING_FACETS)}),
                        playFrom);
    }
  }

  /**
   * Lexicon
   */
  public final static Lexicon LEX = Lexicon.make(BVideoPlayback.class);

  /**
   * Inset around the event-info bar built in drawCurrentEventInfoPane.
   */
  public static double TOP_TOOL_PADDING = 2.0d;

  /**
   * Falls back to empty text when the lexicon has no such key.
   */
  public final static String REFRESH_IMAGE_MSG = LEX.get("videoPlaybackControls.refreshEvents..", "");

  public static BImage REFRESH_IMAGE_ICON;

  static
  {
    // The key is read once to test that it exists and once more to build the icon from its text; a
    // missing key gives BImage.NULL.
    String localizedRefreshImageIconPath = LEX.get("videoPlaybackControls.refreshEvents.label", null);
    if (localizedRefreshImageIconPath == null)
    {
      REFRESH_IMAGE_ICON = BImage.NULL;
    } else
    {
      REFRESH_IMAGE_ICON = BImage.make(BIcon.make(LEX.getText("videoPlaybackControls.refreshEvents.label")));
    }
  }

  /**
   * Created on the first browse and reused; handleComponentEvent updates it only when it exists.
   */
  protected BVideoEventChooser videoEventChooser;

  /**
   * Created with the instance, so the toolbar and the browse pane share this one command.
   */
  protected Command browseEventsCmd =
          new Command(this, LEX, "VideoEventChooser")
          {
            public CommandArtifact doInvoke() throws Exception
            {
              doBrowseEvents();
              return null;
            }
          };

  protected Command playFromTimeIndexCmd = new Command(this, LEX, "VideoPlaybackView.PlayFromTimeIndex")
  {
    @Override
    public CommandArtifact doInvoke() throws Exception
    {
      doPlayFromTimeIndex();
      return null;
    }
  };


  /**
   * Assigned in drawPlaybackControlButtons, so they are null until the view is first drawn.
   */
  protected ToggleCommand playCmd;
  protected ToggleCommand pauseCmd;
  protected ToggleCommand rwdCmd;
  protected ToggleCommand ffwdCmd;
  protected ToggleCommand srwdCmd;
  protected ToggleCommand sfwdCmd;
  protected ToggleCommand liveCmd;

  protected BPlaybackButton playButton;
  protected BPlaybackButton pauseButton;
  protected BPlaybackButton rwdButton;
  protected BPlaybackButton ffwdButton;
  protected BPlaybackButton srwdButton;
  protected BPlaybackButton sfwdButton;
  protected BPlaybackButton liveButton;

  /**
   * Field initializers run before liveCmd is assigned in drawPlaybackControlButtons, so this
   * starts null and is set by playFromTimeIndex or changePlaybackAllowed.
   */
  protected ToggleCommand mostRecentValidSelection = liveCmd;
  protected PlaybackGroup group;

  protected BLabel currentEventInfo;
  protected BPane currentEventInfoPane;
  /**
   * The resolved camera, which for a remote camera is its target rather than the loaded value.
   */
  protected BIVideoCamera videoCamera;

  protected BVideoPlaybackCenterPane videoPlayerPane;
  protected BVideoZoomSlider videoZoomSlider;
  protected BVideoPanTiltJoystick videoPanTiltJoystick;
  protected BEdgePane viewPane;
  protected BLabel loadingLabel;

  /**
   * Shown only for cameras that can recall events.
   */
  BPane browseEvent;
  protected BVideoLayerPane centerLayerPane;
  BEdgePane cameraPickerTop;
  protected BEdgePane centerEdgePane;
  protected BVideoPlayer videoPlayer;
  protected BPane presetIrisFocusPane;
  protected BBorderPane bottomPane;
  /**
   * Written by the loader thread; the retry loop runs while it is false.
   */
  protected boolean viewLoaded = false;
  protected BVideoStreamBinding videoStreamBinding;
  protected String startPlayingEventText;
  protected BAbsTime startPlayingEventTimeStamp;

  // Flag if the view should be switched to live upon loading.
  protected boolean shouldBeLive = true;

  // For the camera picker view.
  protected BVideoCameraPickerFE cameraPicker;
  protected BEdgePane cameraPickerPane;

  // Cache of the dvr and camera description shown when switching to live
  protected String cachedVideoCameraDescription = "";
  /**
   * Read by updateUiForNewPlayback once hasSuccessfullyTriedToCache is true; doLoadValue clears
   * that flag.
   */
  protected BIVideoDvr cachedDvr;
  protected boolean hasSuccessfullyTriedToCache = false;
  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  public final static Logger log = Logger.getLogger("videoDriver.videoPlaybackView");

  /**
   * Sorts newest first by negating compareTo: events at 10:00 and 11:00 compare as positive,
   * placing 11:00 before 10:00.
   */
  protected static Comparator<BVideoEvent> B_ABS_TIME_COMPARATOR_DESCENDING = new Comparator<BVideoEvent>()
  {
    public int compare(BVideoEvent first, BVideoEvent second)
    {
      return -1 * first.getTimestamp().compareTo(second.getTimestamp());
    }
  };

  private static final BIcon icon = BIcon.std("animate.png");

  public BIcon getIcon() { return icon; }

  /**
   * A remote camera is resolved by getting its remote ord relative to the camera itself; any
   * failure is printed and rethrown as BajaRuntimeException. A non-null camera that is not remote
   * is returned as given.
   */
  public static BIVideoCamera getVideoSource(BIVideoCamera videoSource)
  {
    if( videoSource instanceof BIRemoteVideoCamera )
    {
      try
      {
        BIRemoteVideoCamera remoteCamera = (BIRemoteVideoCamera)videoSource;
        return (BIVideoCamera) remoteCamera.getRemoteVideoOrd().get( (BObject) videoSource );
      }
      catch (Exception e)
      {
        e.printStackTrace();
        throw new BajaRuntimeException( e );
      }
    }
    else if( videoSource instanceof BIVideoCamera )
    {
      return (BIVideoCamera) videoSource;
    }
    throw new BajaRuntimeException( "uknown source:" + videoSource.getType() );
  }

  /**
   * Static, so every BVideoPlayback in the VM shares them; each fillView overwrites them with its
   * own user's permissions and camera flags.
   */
  static boolean hasOperatorInvoke = false;
  static boolean hasAdminInvoke = false;
  static boolean isMoveOperatorFlag = false;
  static boolean isZoomOperatorFlag = false;

}
