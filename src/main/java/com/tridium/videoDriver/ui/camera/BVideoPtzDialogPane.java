/*
 * Builds the camera control dialog content: a video player with an optional pan/tilt joystick
 * layered on it, an optional zoom slider on the right, iris/focus and preset controls along the
 * bottom, and a title row on top. The full constructor first calls updatePermissions, which stores
 * two things in static fields: the session user's invoke rights and each camera action slot's
 * operator flag. Every is*Available check and makePresetsPane then read those statics, so they
 * reflect whichever camera was passed last. Widgets for a feature are built only when the camera
 * implements the matching control interface, reports the feature enabled, and the user qualifies.
 * The player's reloadVideo topic is then linked to the videoPlaybackChanged action, whose handler
 * hides the PTZ controls whenever playback is not live.
 */
package com.tridium.videoDriver.ui.camera;

import com.tridium.ui.theme.Theme;
import com.tridium.videoDriver.camera.BIVideoCamera;
import com.tridium.videoDriver.camera.control.BIVideoFocusControl;
import com.tridium.videoDriver.camera.control.BIVideoIrisControl;
import com.tridium.videoDriver.camera.control.BIVideoMoveToPresetControl;
import com.tridium.videoDriver.camera.control.BIVideoPanTiltControl;
import com.tridium.videoDriver.camera.control.BIVideoStorePresetControl;
import com.tridium.videoDriver.camera.control.BIVideoZoomControl;
import com.tridium.videoDriver.enums.BFoxVideoStreamEnum;
import com.tridium.videoDriver.enums.BPlaybackTypeEnum;
import com.tridium.videoDriver.enums.BVideoAspectRatioEnum;
import com.tridium.videoDriver.enums.BVideoCompressionEnum;
import com.tridium.videoDriver.enums.BVideoFocusEnum;
import com.tridium.videoDriver.enums.BVideoFrameRateEnum;
import com.tridium.videoDriver.enums.BVideoIrisEnum;
import com.tridium.videoDriver.enums.BVideoResolutionEnum;
import com.tridium.videoDriver.enums.BVideoZoomEnum;
import com.tridium.videoDriver.ui.BVideoPlayer;
import com.tridium.videoDriver.ui.holdDownButton.BHoldDownButton;
import com.tridium.videoDriver.ui.playback.BVideoPlayback;
import com.tridium.videoDriver.ui.videoStream.BVideoStreamBinding;
import com.tridium.videoDriver.videoStream.BIVideoSource;
import com.tridium.videoDriver.videoStream.BPlaybackParams;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.BSize;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.security.BPermissions;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BPane;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BVideoPtzDialogPane is a pane used by the dialog which allows interaction between the user
 * and the camera. This pane may contain a BVideoPlayer, BVideoPanTiltJoystick, BVideoZoomSlider etc.
 */
public class BVideoPtzDialogPane
  extends BEdgePane
{
  ////////////////////////////////////////////////////////////////
  // Action and Topics
  ////////////////////////////////////////////////////////////////

  /**
   * Invoke this action on this BVideoPtzDialogPane object
   */
  public void videoPlaybackChanged() { invoke(videoPlaybackChanged, null, null); } 

  /**
   * Linked from the player's reloadVideo topic in the full constructor; by the framework's
   * do-prefix convention it is handled by doVideoPlaybackChanged.
   */
  public static final Action videoPlaybackChanged = newAction(0, null);

  /**
   * Handed to the iris hold-down buttons, which makeIrisFocusButtonPane builds with this pane as
   * owner.
   */
  public static final Topic adjustIris = newTopic(0, null);

  /**
   * Lets callers publish an iris event on this pane's adjustIris topic directly, with no button
   * involved.
   */
  public void fireAdjustIris(BVideoIrisEnum event) {
    fire(adjustIris, event, null);
  }
  /**
   * Handed to the focus hold-down buttons the same way adjustIris is handed to the iris buttons.
   */
  public static final Topic adjustFocus = newTopic(0, null);

  public void fireAdjustFocus(BVideoFocusEnum event) {
    fire(adjustFocus, event, null);
  }
  /**
   * Zoom counterpart of adjustIris and adjustFocus, published through fireAdjustZoom.
   */
  public static final Topic adjustZoom = newTopic(0, null);

  public void fireAdjustZoom(BVideoZoomEnum event) {
    fire(adjustZoom, event, null);
  }

  ////////////////////////////////////////////////////////////////
  // Methods
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoPtzDialogPane.class);

  /**
   * Null when the camera is not a BIVideoSource; otherwise created by makeVideoPlayer and later
   * given the stream binding.
   */
  public BVideoPlayer videoPlayer;
  /**
   * Null when the pane comes from the no-argument constructor, since that path passes a null
   * camera down the chain.
   */
  public final BIVideoCamera videoCamera;
  /**
   * Null unless isPanTiltAvailable held when makePanTiltJoystick ran; the video-only constructor
   * never assigns it.
   */
  public BVideoPanTiltJoystick joystick;
  /**
   * Null unless isZoomAvailable held when makeZoomSlider ran; the video-only constructor never
   * assigns it.
   */
  public BVideoZoomSlider zoomSlider;
  /**
   * Bordered wrapper around the iris/focus and preset grid. It is null in the video-only
   * constructor, and doVideoPlaybackChanged hides it outside live playback.
   */
  public final BPane bottomPane;

  public BVideoStreamBinding videoStreamBinding;

  /**
   * Requested size read by computePreferredSize; a width or height under 50 makes the layout
   * compute its own size instead.
   */
  public final BSize preferedSize;
 
  /**
   * Passes nulls down the constructor chain, so every camera-derived setting falls back to the
   * defaults of the helpers below.
   */
  public BVideoPtzDialogPane() {
    this((BIVideoCamera)null, (BWidget)null, (BRelTime)null, (BRelTime)null);
  }

  public BVideoPtzDialogPane(BIVideoCamera videoCamera, BWidget parentWidget)
  {

    // Uses one second as the hold-down repeat interval for both pan/tilt and zoom.
    this(
      videoCamera,
      parentWidget,
      BRelTime.makeSeconds(1),
      BRelTime.makeSeconds(1));
  }

   /**
   * Make a BVideoPtzDialogPane with default parameters for the video refresh rate, border, etc.
   *
   * @param videoCamera specifies the video/ptz camera that this pane interacts with.
   * @param parentWidget the widget the camera bindings are attached to.
   * @param panTiltKeepDownInterval see BHoldDownWidget.setKeepDownInterval
   * @param zoomKeepDownInterval see BHoldDownWidget.setKeepDownInterval
   *
   */
  public BVideoPtzDialogPane(BIVideoCamera videoCamera, BWidget parentWidget, BRelTime panTiltKeepDownInterval, BRelTime zoomKeepDownInterval)
  {
    // A zero size makes computePreferredSize use the layout's own size. The zoom slider takes the
    // theme's scroll-bar background, the player refresh throttle is 25, and playback settings come
    // from the camera's preferences through the helpers below.
    this( 
      videoCamera,  
      parentWidget,
      BSize.make(0.0, 0.0),
      BBorder.inset,
      panTiltKeepDownInterval,
      Theme.scrollBar().getControlBackground(),
      zoomKeepDownInterval,
      25 /* videoPaneThrottleRefreshRate */,
      new BPlaybackParams(getBackgroundColor(videoCamera),getAspectRatio(videoCamera), getResolution(videoCamera), getFrameRate(videoCamera), getCompression(videoCamera)), 
      getFoxStreamPreferred(videoCamera) /* streamFox */);  
  }

  /**
   * Each helper below returns the camera's preference when it is a BIVideoSource and a fixed
   * default otherwise; a null camera also gets the default, because instanceof is false for null.
   */
  private static BColor getBackgroundColor(BIVideoCamera videoCamera) {
    if (videoCamera instanceof BIVideoSource)
      return (BColor)((BIVideoSource)videoCamera).getPreferredBackgroundColor();
    else
      return BColor.black;
  }

  private static BVideoAspectRatioEnum getAspectRatio(BIVideoCamera videoCamera) {
    if (videoCamera instanceof BIVideoSource)
      return ((BIVideoSource)videoCamera).getPreferredAspectRatio();
    else
      return BVideoAspectRatioEnum.standard_def;
  }

  private static BVideoResolutionEnum getResolution(BIVideoCamera videoCamera) {
    if (videoCamera instanceof BIVideoSource)
      return ((BIVideoSource)videoCamera).getPreferredResolution();
    else
      return BVideoResolutionEnum.high;
  }

  private static BVideoFrameRateEnum getFrameRate(BIVideoCamera videoCamera) {
    if (videoCamera instanceof BIVideoSource)
      return ((BIVideoSource)videoCamera).getPreferredFrameRate();
    else
      return BVideoFrameRateEnum.low;
  }

  private static BVideoCompressionEnum getCompression(BIVideoCamera videoCamera) {
    if (videoCamera instanceof BIVideoSource)
      return ((BIVideoSource)videoCamera).getPreferredCompression();
    else
      return BVideoCompressionEnum.medium;
  }

  /**
   * Feeds the player's time-index display in makeVideoPlayer, separately from BPlaybackParams.
   */
  private static boolean getTimestampPreferred(BIVideoCamera videoCamera) {
    if (videoCamera instanceof BIVideoSource) 
      return ((BIVideoSource)videoCamera).isTimestampPreferred();
    else
      return false;
  }

  /**
   * Maps the source's boolean preference onto the enum the player expects; a camera that is not a
   * video source gets no.
   */
  private static BFoxVideoStreamEnum getFoxStreamPreferred(BIVideoCamera videoCamera) {
    if (videoCamera instanceof BIVideoSource) {
      if (((BIVideoSource)videoCamera).isFoxVideoStreamPreferred())
        return BFoxVideoStreamEnum.yes;
      else 
        return BFoxVideoStreamEnum.no;
    }
    else
      return BFoxVideoStreamEnum.no;
  }
  
  /**
   * Make a BVideoPtzDialogPane showing only the video player.
   *
   * @param videoCamera specifies the video camera that this pane shows.
   * @param parent the widget the camera bindings are attached to.
   * @param size the preferred size of this pane.
   * @param playbackParams the playback parameters for the video player.
   *
   */
  public BVideoPtzDialogPane(BIVideoCamera videoCamera, BWidget parent, BSize size, BPlaybackParams playbackParams)
  {
    // Builds only the player: no joystick, slider, button, preset or title panes, and no link to
    // videoPlaybackChanged. It does not call updatePermissions, so the pan/tilt and iris/focus
    // checks inside makeVideoPlayer use the statics from the last call, or false if none was made.
    this.videoCamera = videoCamera;
    this.bottomPane = null;
    this.preferedSize = size;

    BFoxVideoStreamEnum streamFox = getFoxStreamPreferred(videoCamera);
    // The player refresh throttle here is 50, twice the 25 used by the defaulted constructor.
    makeVideoPlayer(parent, 50 /* videoPaneThrottleRefreshRate */, playbackParams, streamFox);
    // With bottomPane null and nothing set on the other edges, the edge pane shows only this
    // bordered player.
    setCenter(new BBorderPane(videoPlayer, BBorder.inset,BInsets.NULL));

    startVideoPlayerBinding();
  }

  public BVideoPtzDialogPane(
    BIVideoCamera videoCamera,
    BWidget parentWidget,
    BSize totalSize,
    BBorder videoPaneBorder,
    BRelTime panTiltKeepDownInterval,
    BBrush zoomBackground,
    BRelTime zoomKeepDownInterval,
    int videoPaneThrottleRefreshRate,
    BPlaybackParams playBackParams,
    BFoxVideoStreamEnum streamFox
  )
  {
    this.videoCamera = videoCamera;
    this.preferedSize = totalSize;    
    
    // Must run before any make* call below, because each availability check reads the static
    // permission fields this method sets.
    updatePermissions(videoCamera);

    // The joystick and slider are built before the player because makeVideoPlayer repeats the same
    // availability checks when it wires camera bindings, and the layer pane below needs the
    // joystick already built.
    makePanTiltJoystick(parentWidget, videoPaneBorder, panTiltKeepDownInterval);
    makeZoomSlider(parentWidget, videoPaneBorder, zoomBackground, zoomKeepDownInterval);
    makeVideoPlayer(parentWidget, videoPaneThrottleRefreshRate, playBackParams, streamFox);
    // Puts the joystick and the player into one layer pane, so pan/tilt input is taken over the
    // video area.
    BPane videoAndPanTiltPane = overlayPanTiltJoystickOnVideoPlayer();
    
    setCenter(videoAndPanTiltPane); 
    // The zoom slider takes the right edge only when zoom is available; otherwise the center keeps
    // the full width.
    if (isZoomAvailable()) 
      setRight(zoomSlider); 
    // Either pane may be null when the camera or user allows none of its controls, and a null pane
    // is skipped. Example: a camera with presets but no iris or focus leaves only presetsPane, in
    // the grid's first column.
    BPane buttonPane = makeIrisFocusButtonPane(this, null, videoCamera, adjustIris, adjustFocus, true);
    BPane presetsPane = makePresetsPane(this, videoCamera, true);
    // Two columns put the iris/focus buttons and the presets side by side.
    BGridPane bottomPane = new BGridPane(2);
    bottomPane.setColumnGap(5);
    bottomPane.setRowGap(5);
    if (buttonPane != null)
      bottomPane.add("buttonPane", buttonPane);     
    if (presetsPane != null)
      bottomPane.add("presetsPane", presetsPane);
    this.bottomPane = new BBorderPane(bottomPane, BInsets.make(1));
    setBottom(this.bottomPane);
   
    setTop(new BBorderPane(makeTitlePane(), BInsets.make(3)));
    
    // Runs after the player exists; it attaches the stream binding only when the camera is a
    // component that is also a video source.
    startVideoPlayerBinding();
    // The link makes every player reload re-run doVideoPlaybackChanged. The direct call applies
    // the current playback type once, so the controls start with the right visibility.
    if (videoPlayer != null) {
      linkTo(videoPlayer, BVideoPlayer.reloadVideo, videoPlaybackChanged);
      videoPlaybackChanged();
    }
  }

  public BVideoPtzDialogPane(BVideoCameraWidget videoCameraWidget, BIVideoCamera videoCamera)
  {
    // Takes every setting from the camera widget that opened the dialog, which also becomes the
    // parent of the camera bindings. Unlike the defaulted path, playback params come from the
    // widget's resolution, frame rate and stream facets.
    this(videoCamera,
      videoCameraWidget,
      videoCameraWidget.getPtzDialogSize(),
      videoCameraWidget.getPtzBorder(),
      videoCameraWidget.getPanTiltKeepDownInterval(),
      videoCameraWidget.getZoomBackground(),
      videoCameraWidget.getZoomKeepDownInterval(),
      videoCameraWidget.getRefreshRate(),
      new BPlaybackParams(videoCameraWidget.getResolution(),videoCameraWidget.getFrameRate(), videoCameraWidget.getStreamFacets()),
      videoCameraWidget.getVideoStreamFox());
  }

  /**
   * True only when the camera implements pan/tilt, reports it enabled, and the user has admin
   * invoke, or has operator invoke while the move slot carries the operator flag. Example: an
   * operator-only user gets the joystick just when move is flagged.
   */
  protected boolean isPanTiltAvailable() {
    return (videoCamera instanceof BIVideoPanTiltControl) && ((BIVideoPanTiltControl)videoCamera).isPanTiltEnabled()
      && (hasAdminInvoke || (isMoveOperatorFlag && hasOperatorInvoke));
  }
  
  /**
   * Transparent background and ball fills keep the video visible beneath the joystick; the
   * parent-widget binding is added only when a parent is given.
   */
  protected void makePanTiltJoystick(BWidget parentWidget, BBorder videoPaneBorder, BRelTime panTiltKeepDownInterval) {
    if (isPanTiltAvailable()) {
      joystick = new BVideoPanTiltJoystick();
      joystick.setBackground(BBrush.makeSolid(BColor.transparent));
      joystick.setBorder(videoPaneBorder);
      joystick.setBallPercent(0.1);
      joystick.setFillBallDragging(BBrush.makeSolid(BColor.transparent));
      joystick.setFillBallNormal(BBrush.makeSolid(BColor.transparent));
      joystick.setKeepDownInterval(panTiltKeepDownInterval);
      if (parentWidget != null)
        joystick.add("cameraBinding", new BVideoPtzCameraWidgetBinding(parentWidget));    
    }
    else {
      joystick = null;
    }
  }

  /**
   * Same rule as isPanTiltAvailable, applied to the zoom interface and the zoom slot's operator
   * flag.
   */
  protected boolean isZoomAvailable() {
    return (videoCamera instanceof BIVideoZoomControl) && ((BIVideoZoomControl)videoCamera).isZoomEnabled()
      && (hasAdminInvoke || (isZoomOperatorFlag && hasOperatorInvoke)); 
  }
  
  /**
   * The slider repeats at zoomKeepDownInterval while held and, like the joystick, binds to the
   * parent widget only if one is given.
   */
  protected void makeZoomSlider(BWidget parentWidget, BBorder videoPaneBorder, BBrush zoomBackground, BRelTime zoomKeepDownInterval) {
    if (isZoomAvailable()) {
      zoomSlider = new BVideoZoomSlider();
      zoomSlider.setBackground(zoomBackground);
      zoomSlider.setBorder(videoPaneBorder);
      zoomSlider.setKeepDownInterval(zoomKeepDownInterval);
      if (parentWidget != null)
        zoomSlider.add("cameraBinding", new BVideoPtzCameraWidgetBinding(parentWidget));
    }
    else {
      zoomSlider = null;
    }
  }

  protected boolean isVideoAvailable() {
    // A camera that offers only PTZ control interfaces yields no player.
    return videoCamera instanceof BIVideoSource;
  }

  /**
   * Applies each playback parameter to the new player, then wires camera bindings. Pan/tilt goes
   * onto the parent widget and iris/focus onto this pane, each only when that feature is
   * available.
   */
  protected void makeVideoPlayer(BWidget parentWidget, int videoPaneThrottleRefreshRate, BPlaybackParams playBackParams, BFoxVideoStreamEnum streamFox) {
    if (isVideoAvailable()) {
      videoPlayer = new BVideoPlayer();
      videoPlayer.setThrottleRefreshRate(videoPaneThrottleRefreshRate);
      videoPlayer.setBackgroundColor(playBackParams.getBackgroundColor());
      videoPlayer.setAspectRatio(playBackParams.getAspectRatio());
      videoPlayer.setResolution(playBackParams.getResolution());
      videoPlayer.setFrameRate(playBackParams.getFrameRate());
      videoPlayer.setCompression(playBackParams.getCompression());
      videoPlayer.setStreamFacets(playBackParams.getVideoFacets());
      videoPlayer.setVideoStreamFox(streamFox);
      videoPlayer.setShowTimeIndex(getTimestampPreferred(videoCamera));
      // videoCamera is not necessarily a component
      BOrd videoCameraStationOrd = null;
      // The station ord is built from the component's slot path so the bindings resolve the camera
      // by that path; for a non-component camera it stays null.
      if ((videoCamera != null) && (videoCamera instanceof BComponent)) {
        BComponent videoCameraComponent = (BComponent)videoCamera;
        String ord = "station:|" + videoCameraComponent.getSlotPathOrd();
        videoCameraStationOrd = BOrd.make(ord);
      }
      if (isPanTiltAvailable()) {
        configurePanTiltBinding(parentWidget, videoCameraStationOrd);
      }
      if (isIrisFocusOrBothAvailable(videoCamera)) {
        configureIrisFocusBinding(parentWidget, videoCameraStationOrd);
      }
    }
    else {
      videoPlayer = null;
    }
  }
  
  /**
   * Rebuilds the same station ord as makeVideoPlayer and adds a stream binding named cameraBinding
   * to the player. A non-component camera, or one that is not a video source, gets no stream
   * binding.
   */
  protected void startVideoPlayerBinding() {
    BOrd videoCameraStationOrd = null;
    if ((videoCamera != null) && (videoCamera instanceof BComponent)) {
      BComponent videoCameraComponent = (BComponent)videoCamera;
      String ord = "station:|" + videoCameraComponent.getSlotPathOrd();
      videoCameraStationOrd = BOrd.make(ord);
    }
	  
    if (videoCamera instanceof BIVideoSource && videoCameraStationOrd!=null) {
      BVideoStreamBinding videoStreamBinding = new BVideoStreamBinding();
      videoStreamBinding.setOrd(videoCameraStationOrd);
      videoPlayer.add("cameraBinding", videoStreamBinding);
    }
  }
  
  protected void configureIrisFocusBinding(BWidget parentWidget, BOrd videoCameraStationOrd) {
    // configure a binding to the camera for iris and focus
    BVideoPtzBinding ptzBinding = new BVideoPtzBinding();
    ptzBinding.setOrd(videoCameraStationOrd);
    add("irisFocusBinding", ptzBinding);
    // configure a binding for the parent camera widget
    BVideoPtzCameraWidgetBinding cameraWidgetBinding = new BVideoPtzCameraWidgetBinding(parentWidget);
    add("parentBinding", cameraWidgetBinding);
  }
  
  protected void configurePanTiltBinding(BWidget parentWidget, BOrd videoCameraStationOrd) {
    // Adds a BVideoPtzBinding to the parent widget only if it has none yet, so repeated calls on
    // the same widget leave a single one; a null parent gets nothing.
    if (parentWidget != null) {
      boolean parentWidgetHasVideoPtzBinding = false;
      BBinding[] bindings = parentWidget.getBindings();
      for (int i=0; i<bindings.length; i++) {
        if (bindings[i] instanceof BVideoPtzBinding) {
          parentWidgetHasVideoPtzBinding = true;
          break;
        }
      }
      if (!parentWidgetHasVideoPtzBinding) {
        BVideoPtzBinding videoPtzBinding = new BVideoPtzBinding();
        videoPtzBinding.setOrd(videoCameraStationOrd);
        parentWidget.add("videoPtzBinding?", videoPtzBinding);
        // The binding is started here and given the target resolved from the ord, relative to the
        // camera component.
        videoPtzBinding.start();
        // manually start the binding against the resolved camera target
        OrdTarget bindingTarget = videoCameraStationOrd.resolve((BComponent)videoCamera);
        videoPtzBinding.fw(303, bindingTarget, null, null, null);
      }
    }
  }

  protected BPane overlayPanTiltJoystickOnVideoPlayer() {
    // Puts the player and, when one was built, the joystick into one BVideoLayerPane, player
    // first, inside an inset border.
    BVideoLayerPane vlp = new BVideoLayerPane();
    vlp.add("videoPlayer", videoPlayer);
    if (joystick != null)
      vlp.add("joystick", joystick);
    BBorderPane borderPane = new BBorderPane(vlp, BBorder.inset);
    borderPane.setPadding(BInsets.make(0)); // no padding around the video layer
    return borderPane;
  }
  
  /**
   * Use the configured preferred size if it is large enough, otherwise the computed one.
   */
  @Override
  public void computePreferredSize()
  {
    // Example: the defaulted constructors pass 0 by 0, so the layout computes the size, while a
    // widget-supplied 640 by 480 is used as is.
    double w = preferedSize.width();
    double h = preferedSize.height();
    if (w<50 || h<50) // safety check to make sure preferredSize has been set appropriately
      super.computePreferredSize();
    else
      setPreferredSize(preferedSize.width(), preferedSize.height());
  }
  
  protected BGridPane makeTitlePane() {
    // Two-column title row: a disabled camera widget serves as the graphic, and the description
    // label sits in column 1, which stretches to take the extra width.
    BGridPane titlePane = new BGridPane(2);
    titlePane.setStretchColumn(1);
    titlePane.setColumnGap(20);
    BVideoCameraWidget cameraWidget = new BVideoCameraWidget();
    cameraWidget.setEnabled(false);  
    titlePane.add("graphic", cameraWidget);
    titlePane.add("title", new BLabel(videoCamera.getCameraDescription()));
    return titlePane;
  }
	
  /**
   * Static and driven by the shared permission fields, so callers outside this pane get answers
   * only as current as the last updatePermissions call.
   */
  public static boolean isIrisAvailable(BIVideoCamera videoCamera) {
    return videoCamera instanceof BIVideoIrisControl && ((BIVideoIrisControl)videoCamera).isIrisEnabled()
      && (hasAdminInvoke || (isIrisOperatorFlag && hasOperatorInvoke)); 
  }
  
  /**
   * Same rule as isIrisAvailable, applied to the focus interface and the focusControl slot's
   * operator flag.
   */
  public static boolean isFocusAvailable(BIVideoCamera videoCamera) {
    return videoCamera instanceof BIVideoFocusControl && ((BIVideoFocusControl)videoCamera).isFocusEnabled()
      && (hasAdminInvoke || (isFocusOperatorFlag && hasOperatorInvoke)); 
  }
  
  public static boolean isIrisFocusOrBothAvailable(BIVideoCamera videoCamera) {
    return isIrisAvailable(videoCamera) || isFocusAvailable(videoCamera);
  }
  
  /**
   * Returns null when neither iris nor focus is available and no center widget is given. Otherwise
   * it returns an edge pane with iris on the left, focus on the right and the center widget in the
   * middle; a missing control leaves an empty border pane in its edge.
   */
  public static BPane makeIrisFocusButtonPane(BWidget owner, BWidget center, BIVideoCamera videoCamera, Topic adjustIrisTopic, Topic adjustFocusTopic, boolean fullsize) {
    BEdgePane buttonPane = new BEdgePane();
    if (isIrisFocusOrBothAvailable(videoCamera)) {
      BPane irisPane = null;
      if (isIrisAvailable(videoCamera)) { 
        // The up button is given brightenFast and the down button dimFast as press values, with
        // none as the release value for both.
        irisPane = makeCameraControlPane(owner, " "+LEX.getText("Iris")+" ",
          adjustIrisTopic, BVideoIrisEnum.brightenFast, BVideoIrisEnum.none, BVideoIrisEnum.dimFast, BVideoIrisEnum.none, fullsize);
      }
      BPane focusPane = null;
      if (isFocusAvailable(videoCamera)) {
        // The up button is given focusInFast and the down button focusOutFast as press values,
        // with none as the release value.
        focusPane = makeCameraControlPane(owner, " "+LEX.getText("Focus")+" ",
            adjustFocusTopic, BVideoFocusEnum.focusInFast, BVideoFocusEnum.none, BVideoFocusEnum.focusOutFast, BVideoFocusEnum.none, fullsize);
      }
      if (isIrisAvailable(videoCamera))
        buttonPane.setLeft(new BBorderPane(irisPane, BInsets.make(0)));
      else
        buttonPane.setLeft(new BBorderPane());
      if (isFocusAvailable(videoCamera))
        buttonPane.setRight(new BBorderPane(focusPane, BInsets.make(0)));
      else
        buttonPane.setRight(new BBorderPane());
    }
    else {
      if (center == null)
        return null;
    }
    if (center != null)
      buttonPane.setCenter(center);
    return buttonPane;
  }

  /**
   * Utility method for creating iris and focus controls.
   */
  protected static BPane makeCameraControlPane(BWidget owner, String name, Topic eitherButtonPressTopic, BValue plusButtonDownValue, BValue plusButtonReleaseValue, BValue minusButtonDownValue, BValue minusButtonReleaseValue, boolean fullsize) {
    // Full size stacks the two buttons in one column inside a border titled with the name. Compact
    // mode sets a name label beside a two-column button grid, in an inset border with the playback
    // toolbar padding.
    BGridPane buttonPane = new BGridPane(fullsize ? 1 : 2);
    BHoldDownButton plusButton = new BHoldDownButton(owner, eitherButtonPressTopic, plusButtonDownValue, plusButtonReleaseValue, BImage.make(BIcon.std("moveUp.png")));
    BHoldDownButton minusButton = new BHoldDownButton(owner, eitherButtonPressTopic, minusButtonDownValue, minusButtonReleaseValue, BImage.make(BIcon.std("moveDown.png")));
    plusButton.setButtonStyle(BButtonStyle.toolBar);
    minusButton.setButtonStyle(BButtonStyle.toolBar);
    buttonPane.add("plusButton", plusButton);
    buttonPane.add("minusButton", minusButton);
    if (fullsize)
      return new BBorderPane(buttonPane, name);
    else
      return new BBorderPane(new BGridPane(2, new BWidget[]{new BLabel(name+':'), buttonPane}), BBorder.inset, BInsets.make(BVideoPlayback.TOP_TOOL_PADDING));
  }  

  /**
   * Has four outcomes: Go and Store together, Go only, Store only, or null when the user may
   * invoke neither. Each editor starts at the action's default parameter, and the Go and Store
   * commands are handed the editor to use.
   */
  public static BPane makePresetsPane(BWidget owner, BIVideoCamera videoCamera, boolean fullSize) {
    BGridPane presetsPane = new BGridPane(fullSize ? 1 : 2);
    presetsPane.setColumnAlign(BHalign.fill);
    presetsPane.setHalign(BHalign.center);
	  
    boolean cameraSupportsMoveToPreset = videoCamera instanceof BIVideoMoveToPresetControl && ((BIVideoMoveToPresetControl)videoCamera).isMoveToPresetEnabled();
    boolean cameraSupportsStorePreset = videoCamera instanceof BIVideoStorePresetControl && ((BIVideoStorePresetControl)videoCamera).isStorePresetEnabled();

    // Both buttons need admin invoke, or operator invoke with the operator flag on both
    // moveToPreset and storePreset; the inner hasAdminInvoke test is already false by then.
    // Example: operator invoke with only moveToPreset flagged fails here and reaches the Go-only
    // branch.
    if (cameraSupportsMoveToPreset && cameraSupportsStorePreset && (hasAdminInvoke || ((isMovePresetOperatorFlag && hasOperatorInvoke) && (hasAdminInvoke || (isStorePresetOperatorFlag && hasOperatorInvoke))))) {      
      Action moveToPresetAction = ((BIVideoMoveToPresetControl)videoCamera).getMoveToPresetAction();
      // getActionParameterDefault is a BComponent method, so the preset-capable camera is cast to
      // one to fetch each action's default argument.
      BValue moveToPresetValue = ((BComponent)videoCamera).getActionParameterDefault(moveToPresetAction);
      Action storePresetAction = ((BIVideoStorePresetControl)videoCamera).getStorePresetAction();
      BValue storePresetValue = ((BComponent)videoCamera).getActionParameterDefault(storePresetAction);

      BWbFieldEditor presetEditor = BWbFieldEditor.makeFor(moveToPresetValue);
      presetEditor.loadValue(moveToPresetValue);
      
      if (storePresetValue.getType() == moveToPresetValue.getType()) { // just show one editor for camera presets, rather than two
        presetsPane.add("editor", presetEditor);
        BGridPane presetButtonPane = new BGridPane(2);
        presetButtonPane.setUniformColumnWidth(true);
        presetButtonPane.setColumnAlign(BHalign.fill);
        presetButtonPane.setHalign(BHalign.center);
        // Go and Store share presetEditor, so both act on the same preset value.
        BButton go; presetButtonPane.add("go", go = new BButton(new GotoPresetCommand(owner, presetEditor, videoCamera)));
        BButton store; presetButtonPane.add("store", store = new BButton(new StorePresetCommand(owner, presetEditor, videoCamera)));
        if (!fullSize) {
          go.setButtonStyle(BButtonStyle.toolBar);
          store.setButtonStyle(BButtonStyle.toolBar);
        }
        presetsPane.add("presetButtonPane", presetButtonPane);
      }
      else { // show two separate editors, one for the Go button and one for the Store button
        BWbFieldEditor storePresetEditor = BWbFieldEditor.makeFor(storePresetValue);
        storePresetEditor.loadValue(storePresetValue);	
        // At full size, two columns put each editor beside its button. Compact mode uses six
        // columns, placing editor, Go, spacer, store editor and Store in one row.
        BGridPane goStorePane = new BGridPane(fullSize ? 2 : 6);
        goStorePane.add("editor", presetEditor);
        BButton go; goStorePane.add("go", go = new BButton(new GotoPresetCommand(owner, presetEditor, videoCamera)));
        if (!fullSize) {
          BBorderPane extraSpaceBetweenGoAndStore = new BBorderPane();
          extraSpaceBetweenGoAndStore.setPadding(BInsets.make(10, 10, 30, 30)); 
          goStorePane.add(null, extraSpaceBetweenGoAndStore);	
        }
        goStorePane.add("storeEditor", storePresetEditor);
        BButton store; goStorePane.add("store", store = new BButton(new StorePresetCommand(owner, storePresetEditor, videoCamera)));
        if (!fullSize) {
          go.setButtonStyle(BButtonStyle.toolBar);
          store.setButtonStyle(BButtonStyle.toolBar);
        }
        presetsPane.add("goStorePane", goStorePane);	  	  
      }
    }
    else {
      // Go only, when the camera supports move-to-preset and the user is admin or an operator with
      // moveToPreset flagged. This also covers a camera that supports both actions where only Go
      // is permitted.
      if (cameraSupportsMoveToPreset && (hasAdminInvoke || ((isMovePresetOperatorFlag && hasOperatorInvoke)))) {
        Action moveToPresetAction = ((BIVideoMoveToPresetControl)videoCamera).getMoveToPresetAction();
        BValue moveToPresetValue = ((BComponent)videoCamera).getActionParameterDefault(moveToPresetAction);			
        BWbFieldEditor presetEditor = BWbFieldEditor.makeFor(moveToPresetValue);
        presetEditor.loadValue(moveToPresetValue);		 
        BGridPane goPane = new BGridPane(fullSize ? 1 : 2);
        goPane.setColumnAlign(BHalign.fill);
        goPane.add("editor", presetEditor);
        BButton go; goPane.add("go", go = new BButton(new GotoPresetCommand(owner, presetEditor, videoCamera)));
        if (!fullSize) 
          go.setButtonStyle(BButtonStyle.toolBar);
        presetsPane.add("goPane", goPane);
      }
      else {
        // Store-only fallback; when this fails too the method returns null, and the full
        // constructor then leaves presets out of the bottom grid.
        if (cameraSupportsStorePreset && (hasAdminInvoke || ((isStorePresetOperatorFlag && hasOperatorInvoke)))) {
          Action storePresetAction = ((BIVideoStorePresetControl)videoCamera).getStorePresetAction();
          BValue storePresetValue = ((BComponent)videoCamera).getActionParameterDefault(storePresetAction);
          BWbFieldEditor presetEditor = BWbFieldEditor.makeFor(storePresetValue);
          presetEditor.loadValue(storePresetValue); 		  
          BGridPane storePane = new BGridPane(fullSize ? 1 : 2);
          storePane.setColumnAlign(BHalign.fill);
          storePane.add("editor", presetEditor);
          BButton store; storePane.add("store", store = new BButton(new StorePresetCommand(owner, presetEditor, videoCamera)));		  
          if (!fullSize) 
            store.setButtonStyle(BButtonStyle.toolBar);
          presetsPane.add("storePane", storePane);
        }
        else
          return null; 
      }
    }

    // Full size uses a titled border; compact mode puts a Presets label beside the grid in an
    // inset border, like makeCameraControlPane's compact layout.
    if (fullSize){
      BBorderPane p = new BBorderPane(presetsPane, " "+LEX.getText("Presets")+" ");	  
      return p;
    }
    else {
      return new BBorderPane(new BGridPane(2, new BWidget[]{new BLabel(" "+LEX.getText("Presets")+" :"), presetsPane}), BBorder.inset, BInsets.make(BVideoPlayback.TOP_TOOL_PADDING));
    }
  }
	

  public void doVideoPlaybackChanged() {
    // Live playback shows the joystick, zoom slider and bottom pane, and any other playback type
    // hides them, so PTZ and preset controls appear only for live video. relayout follows because
    // visibility changes what the edge pane lays out.
    if (videoPlayer.getPlaybackParams().getPlaybackType() == BPlaybackTypeEnum.live) {
      if (joystick!=null)
        joystick.setVisible(true);
      if (zoomSlider!=null)
        zoomSlider.setVisible(true);
      bottomPane.setVisible(true);
    }
    else {
      if (joystick!=null)
        joystick.setVisible(false);
      if (zoomSlider!=null)
        zoomSlider.setVisible(false);
      bottomPane.setVisible(false);
    }
    relayout();
    repaint();
  }
  
  /**
   * Supplies the Iris, Focus and Presets labels used by the static pane builders.
   */
  public static final Lexicon LEX = Lexicon.make(BVideoPtzDialogPane.class);  
  
  /**
   * Fills the permission statics below from the session user and the camera's slot flags; the
   * playback view calls it too, so its preset, iris and focus bar does not depend on a pane built
   * before.
   */
  public static void updatePermissions(BIVideoCamera videoCamera)
  {
    // determine the logged-in user's permissions from the session user name
    BUserService userService = (BUserService)BOrd.make("service:baja:UserService").get((BComponent)videoCamera);
    // The user service is looked up relative to the camera component and leased before use; the
    // user record is leased the same way before its permissions are read.
    userService.lease();
                                                                                                                                          
    // Stays null if the camera has no session or the lookup throws; the stack trace is printed and
    // execution continues.
    Context context = null;
    
    try {
      BISession session = BOrd.toSession((BComponent)videoCamera);
      if (session != null)
        context = session.getSessionContext();
    }
    catch (Exception e) {
      // note this exception to the console and move on
      e.printStackTrace();
    }      

    // The session context's username facet names the user record whose permissions are read.
    String strLoggedUserName = ((BString)context.getFacet("username")).getString();
    BUser loggedUser = (BUser)userService.get(strLoggedUserName);
    loggedUser.lease();
    BPermissions userPermissions = loggedUser.getPermissions(context);

    // Both rights are read for the session context; admin invoke alone enables every control,
    // whatever the slot flags say.
    hasOperatorInvoke = userPermissions.hasOperatorInvoke();
    hasAdminInvoke = userPermissions.hasAdminInvoke();
    BComponent cameraComp = (BComponent)videoCamera;
    
    // 0x100 is the operator flag on each camera action slot
    Slot freezeFlags = cameraComp.getSlot("move");
    // The same flag test repeats for move, zoom, irisControl, focusControl, moveToPreset and
    // storePreset, each slot looked up by name and feeding one static flag.
    int mainFlags = cameraComp.getFlags(freezeFlags);
    isMoveOperatorFlag = ((mainFlags & 0x100) != 0);
    
    freezeFlags = cameraComp.getSlot("zoom");
    mainFlags = cameraComp.getFlags(freezeFlags);
    isZoomOperatorFlag = ((mainFlags & 0x100) != 0);
    
    freezeFlags = cameraComp.getSlot("irisControl");
    mainFlags = cameraComp.getFlags(freezeFlags);
    isIrisOperatorFlag = ((mainFlags & 0x100) != 0);

    freezeFlags = cameraComp.getSlot("focusControl");
    mainFlags = cameraComp.getFlags(freezeFlags);
    isFocusOperatorFlag = ((mainFlags & 0x100) != 0);

    freezeFlags = cameraComp.getSlot("moveToPreset");
    mainFlags = cameraComp.getFlags(freezeFlags);
    isMovePresetOperatorFlag = ((mainFlags & 0x100) != 0);

    freezeFlags = cameraComp.getSlot("storePreset");
    mainFlags = cameraComp.getFlags(freezeFlags);
    isStorePresetOperatorFlag = ((mainFlags & 0x100) != 0);
  }

  /**
   * Static and shared by every pane and by the static helpers, so they hold the values from the
   * most recent updatePermissions call, and false before any call.
   */
  static boolean hasOperatorInvoke = false;
  static boolean hasAdminInvoke = false;  
  
  /**
   * Per-slot operator flags; they matter only for users without admin invoke, and only together
   * with operator invoke.
   */
  static boolean isMoveOperatorFlag = false;
  static boolean isZoomOperatorFlag = false;
  static boolean isIrisOperatorFlag = false;
  static boolean isFocusOperatorFlag = false;
  static boolean isMovePresetOperatorFlag = false;
  static boolean isStorePresetOperatorFlag = false;	
}
