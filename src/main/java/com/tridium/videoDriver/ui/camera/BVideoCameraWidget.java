package com.tridium.videoDriver.ui.camera;

import com.tridium.ui.Binder;
import com.tridium.ui.theme.Theme;
import com.tridium.videoDriver.VideoDriverLexicon;
import com.tridium.videoDriver.camera.BIVideoCamera;
import com.tridium.videoDriver.enums.BFoxVideoStreamEnum;
import com.tridium.videoDriver.enums.BVideoCompressionEnum;
import com.tridium.videoDriver.enums.BVideoFrameRateEnum;
import com.tridium.videoDriver.enums.BVideoResolutionEnum;
import com.tridium.videoDriver.ui.BVideoPlayer;
import com.tridium.videoDriver.ui.playback.BLiveVideo;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.BPen;
import javax.baja.gx.BSize;
import javax.baja.gx.BTransform;
import javax.baja.gx.Graphics;
import javax.baja.gx.PolygonGeom;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLayout;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.MouseCursor;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.units.BUnit;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.nav.menu.NavMenuUtil;
import javax.baja.workbench.view.BWbView;

/**
 * BVideoCameraWidget is responsible for rendering a camera combo symbol.
 */
public class BVideoCameraWidget extends BWidget
{
	/*-
	 class BVideoCameraWidget
	 {
	 properties
	 {
	 cameraRectangleFill: BBrush
	 default:{BVideoCameraWidget.DEFAULT_CAMERA_RECTANGLE_BRUSH}
	 }
	 properties
	 {
	 cameraRectangleFillMouseOver: BBrush
	 default:{BVideoCameraWidget.DEFAULT_CAMERA_RECTANGLE_BRUSH_MOUSE_OVER}
	 }
	 properties
	 {
	 cameraTriangleFill: BBrush
	 default:{BVideoCameraWidget.DEFAULT_CAMERA_TRIANGLE_BRUSH}
	 }
	 properties
	 {
	 cameraTriangleFillMouseOver: BBrush
	 default:{BVideoCameraWidget.DEFAULT_CAMERA_TRIANGLE_BRUSH_MOUSE_OVER}
	 }
	 properties
	 {
	 cameraOutline: BPen
	 default:{BPen.DEFAULT}
	 }
	 properties
	 {
	 zoomBackground: BBrush
	 default:{Theme.scrollBar().getControlBackground()}
	 }
	 properties
	 {
	 ptzDialogSize: BSize
	 default:{BSize.make(0,0)}
	 }
	 properties
	 {
	 ptzBorder: BBorder
	 default:{BBorder.inset}
	 description: border around pan/tilt/zoom control.
	 }
	 properties
	 {
	 panTiltKeepDownInterval: RelTime
	 default:{BRelTime.make(1000)}
	 min:{BRelTime.make(100)}
	 showMilliseconds:{true}
	 description: The time that the user must hold down the left mouse button on a pan or tilt control before a pan/tilt video signal is returned to the camera.
	 }
	 properties
	 {
	 zoomKeepDownInterval: RelTime
	 default:{BRelTime.make(1000)}
	 showMilliseconds:{true}
	 min:{BRelTime.make(100)}
	 description: The time that the user must hold down the left mouse button on a zoom control before a zoom video signal is returned to the camera.
	 }
	 properties
	 {
	 showActionsMenu: boolean
	 default:{false}
	 description: Property to enable or disable actions menu for all components loaded into this view. 
	 }
	 properties
	 {
	 refreshRate: int
	 min:{BInteger.make(25)}
	 max:{BInteger.make(1000)}
	 units:{BUnit.getUnit("millisecond")}
	 default:{50}
	 description: time between gui redraw in milliseconds.
	 }
	
	 properties 
	 {
	 resolution: BVideoResolutionEnum
	 default:{BVideoResolutionEnum.low}
	 description: The default camera resolution
	 }
	
	 properties 
	 {
	 frameRate: BVideoFrameRateEnum
	 default:{BVideoFrameRateEnum.low}
	 description: The default frame rate
	 }
	
	 properties 
	 {
	 compression: BVideoCompressionEnum
	 default:{BVideoCompressionEnum.medium}
	 description: The default stream compression
	 }
	
	 properties 
	 {
	 streamFacets: BFacets
	 default:{BFacets.DEFAULT}
	 description: any extra facets that should be included in the video stream. can be overridden via the FoxVideoStream component.
	 }
	
	 properties 
	 {
	 videoStreamFox: BFoxVideoStreamEnum
	 default:{BFoxVideoStreamEnum.inherit}
	 description: Tell abstraction whether to use component level foxVideoStreamFacets settings.  Will default to driver level if inherit enum is selected. 
	 }
	}
	- */

	/**
	 * Constructor 
	 */
	public BVideoCameraWidget()
	{
		// The absolute layout starts at (1, 1) and uses the same 60 by 20 default as
		// computePreferredSize, so a new widget draws at its preferred size before anyone resizes
		// it.
		super();
		setLayout(BLayout.makeAbs(1, 1, DEFAULT_WIDTH, DEFAULT_HEIGHT));
	}

	/**
	 * paint the widget.
	 */
	public void paint(Graphics g)
	{
		// Caches the current bounds in fields so that computeCameraTriangle and strokeCamera both
		// read the same size during one paint pass.
		this.x = getX();
		this.y = getY();
		this.w = getWidth();
		this.h = getHeight();
		// This must run before drawCamera, because strokeCamera fills and strokes cameraTriangle,
		// which is null until the first computation. Recomputing on every paint keeps the triangle
		// in step with resizes.
		computeCameraTriangle();
		drawCamera(g);
		// The superclass paints after the camera shape, so any child widgets are drawn on top of
		// it.
		super.paint(g);
	}

	/**
	 * If the user has set a brush with an Image
	 * the image is drawn instead of the default
	 * @param g
	 * @param cameraImage
	 */
	protected void drawCameraUserImage(Graphics g, BImage cameraImage)
	{
		// Draws a brush image stretched to the widget bounds. The push and pop pair keeps the
		// scale transform from leaking into later painting, even if drawing throws.
		try
		{
			g.push();
			// The mouse-over brush replaces the image only when it is itself an image brush.
			// Otherwise the normal image is still used while hovering.
			if (mouseOverWidget)
			{
				BBrush mouseOverBrush = getCameraRectangleFillMouseOver();
				BBrush.Paint mouseOverPaint = mouseOverBrush.getPaint();
				if (mouseOverPaint instanceof BBrush.Image)
				{
					cameraImage = ((BBrush.Image) mouseOverPaint).getImage();
				}
			}
			// The scale maps the image onto the widget. For example, a 120 by 40 image on a 60 by
			// 20 widget scales by 0.5 on both axes. The aspect ratio is not preserved.
			g.transform(BTransform.makeScale((getWidth()) / cameraImage.getWidth(), (getHeight()) / cameraImage.getHeight()));
			g.drawImage(cameraImage, 0, 0);
		}
		finally
		{
			g.pop();
		}
	}

	/**
	 * Draw camera image
	 * @param g
	 */
	protected void drawCamera(Graphics g)
	{
		// see if user has specified a brush image
		BBrush cameraRectangleBrush = getCameraRectangleFill();
		// An image paint on cameraRectangleFill switches the whole widget to image mode. In that
		// mode the triangle brushes and the outline pen are not used.
		BBrush.Paint cameraRectangleGxPaint = cameraRectangleBrush.getPaint();
		if (cameraRectangleGxPaint instanceof BBrush.Image)
		{
			// use user image
			drawCameraUserImage(g, ((BBrush.Image) cameraRectangleGxPaint).getImage());
		}
		else
		{
			// use code to draw image
			strokeCamera(g);
		}
	}

	/**
	 * Stroke widget with properties of pen/brush
	 * @param g
	 */
	protected void strokeCamera(Graphics g)
	{
		try
		{
			// Saves the graphics state so the pen, brush and anti-aliasing changes are undone by
			// the pop in the finally block.
			g.push();
			g.useAntiAliasing(true);
			g.setPen(getCameraOutline());
			// stroke rectangle
			if (mouseOverWidget)
			{
				// The hover flag set by mouseEntered and mouseExited picks the brush on each
				// repaint.
				g.setBrush(getCameraRectangleFillMouseOver());
			}
			else
			{
				g.setBrush(getCameraRectangleFill());
			}
			// The body takes the left 80% of the width. On a 60 by 20 widget the rectangle is 48
			// by 20, leaving 12 pixels on the right for the triangle.
			g.fillRect(0, 0, (w * 0.8), (h));
			g.strokeRect(0, 0, (w * 0.8), (h));
			// stroke triangle
			if (mouseOverWidget)
			{
				g.setBrush(getCameraTriangleFillMouseOver());
			}
			else
			{
				g.setBrush(getCameraTriangleFill());
			}
			// The triangle is filled before it is stroked, so the outline stays visible on top of
			// the fill.
			g.fill(cameraTriangle);
			g.stroke(cameraTriangle);
			g.useAntiAliasing(false);
		}
		finally
		{
			g.pop();
		}
	}

	/**
	 * Compute triangle dimensions to match widget size
	 */
	protected void computeCameraTriangle()
	{
		// The triangle's apex sits at the right end of the body, at half the height, and it widens
		// to the full height at the right edge. For width 60 and height 20 the points are (48,
		// 10), (60, 0) and (60, 20).
		double[] xPoints = {(w * 0.8), (w), (w)};
		double[] yPoints = {(h * 0.5), (0), (h)};
		cameraTriangle = new PolygonGeom(xPoints, yPoints, 3);
	}

	/**
	 * Pre-defined preferred size.
	 */
	public void computePreferredSize()
	{
		// The preferred size is fixed at 60 by 20, whatever the brushes or images are.
		setPreferredSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}

	/**
	 * Mouse event
	 */
	public void mouseEntered(BMouseEvent event)
	{
		// The cursor is changed only when the widget is attached to a shell. The hover flag and
		// the repaint still happen either way.
		BWidgetShell ws = getShell();
		if (ws != null)
		{
			setMouseCursor(MouseCursor.hand);
		}
		// Repainting after setting the flag makes the mouse-over brushes take effect right away.
		mouseOverWidget = true;
		repaint();
	}

	/**
	 * Mouse event
	 */
	public void mouseExited(BMouseEvent event)
	{
		// This mirrors mouseEntered: the normal cursor and brushes are restored when the pointer
		// leaves.
		BWidgetShell ws = getShell();
		if (ws != null)
		{
			setMouseCursor(MouseCursor.normal);
		}
		mouseOverWidget = false;
		repaint();
	}

	protected String getPtzDialogTitle()
	{
		// The title is the lexicon text, with " - " and the camera description appended only when
		// the description is not blank.
		String ptzDialogTitle = VideoDriverLexicon.LEX.getText("PanTiltZoom");
		BVideoPtzBinding cameraBinding = getCameraBinding();
		BWbShell wbShell = BWbShell.getWbShell(this);
		OrdTarget activeOrdTarget = wbShell.getActiveOrdTarget();
		BObject stationObject = activeOrdTarget.get();
		// The binding's ord is resolved against the object of the active ord target in the
		// workbench shell, and the result is cast to BIVideoCamera.
		BIVideoCamera camera = (BIVideoCamera) (cameraBinding.getOrd().get(stationObject));
		String cameraDescription = camera.getCameraDescription();
		if (cameraDescription.trim().length() > 0)
		{
			ptzDialogTitle += (" - " + cameraDescription);
		}
		return ptzDialogTitle;
	}
	
	protected void showPtzDialog()
	{
		BVideoPtzBinding cameraBinding = getCameraBinding();
		BOrd cameraBindingOrd = cameraBinding.getOrd();
		BWbShell wbShell = BWbShell.getWbShell(this);
		OrdTarget activeOrdTarget = wbShell.getActiveOrdTarget();
		BIVideoCamera camera = (BIVideoCamera) (cameraBindingOrd.get(activeOrdTarget.get()));
		// A dialog is opened only when the bound camera is a BComponent, since hookViewToCamera
		// casts its argument to BComponent.
		if (camera instanceof BComponent)
		{
			BLiveVideo liveView = new BLiveVideo();
			BVideoLayerPane videoLayerPane = new BVideoLayerPane();
			// The child name "liveView" must match the name that
			// BVideoCameraWidgetDialog.windowClosing looks up to shut the view down.
			videoLayerPane.add("liveView", liveView);
			// The dialog is non-modal, and it is opened before the live view is hooked to the
			// camera.
			BDialog dlg = new BVideoCameraWidgetDialog(this, getPtzDialogTitle(), false, videoLayerPane);
			dlg.setBoundsCenteredOnOwner();
			dlg.open();
			hookViewToCamera(camera.asObject(), liveView);
		}
	}
	
	public static Binder hookViewToCamera(BObject videoCameraObject, BWbView view)
	{
		// The caller must pass a BComponent, or the cast throws. The component is leased before
		// the view loads it.
		BComponent component = (BComponent) videoCameraObject;	
		component.lease();
		view.fw(403);
		Context cx = null;
		// A failed session lookup is only printed. The view then loads with a null context.
		try
		{
			BISession session = BOrd.toSession(videoCameraObject);
			if (session != null)  
				cx = session.getSessionContext();
		}
		catch (Exception exc) { exc.printStackTrace(); }
		// The view is primed, laid out and started before loadValue, and the binder is created
		// only after a successful load.
		view.prime();
		view.relayout();
		view.start();
		view.loadValue(videoCameraObject, cx);
		
		// throw any load error
		if (view.getLoadError() != null)
			throw new BajaRuntimeException(view.getLoadError());
		
		// The binder starts on the component's own nav ord, resolved fresh, using the same context
		// as the load.
		Binder binder = (Binder)view.fw(302);
		OrdTarget binderOrd = component.getNavOrd().resolve();
		binder.start(binderOrd, cx);
		return binder;
	}

	public BVideoPtzDialogPane getPtzVideoPane()
	{
		// With no binding child, or when resolution fails or yields something that is not a
		// BIVideoCamera, the pane is still built but with a null camera.
		BVideoPtzBinding cameraBinding = getCameraBinding();
		BIVideoCamera videoCamera = null;
		BWbShell wbShell = BWbShell.getWbShell(this);
		OrdTarget activeOrdTarget = wbShell.getActiveOrdTarget();
		BObject stationObject = activeOrdTarget.get();
		if (cameraBinding != null)
		{
			try
			{
				BObject target = cameraBinding.getOrd().get(stationObject);
				if (target instanceof BIVideoCamera)
				{
					videoCamera = (BIVideoCamera) target;
				}
				else
				{
					// A wrong target type is only logged to standard output. The pane is then
					// built with a null camera.
					System.out.println("Camera widget is not bound to a BIVideoCamera. It is bound to a " + target.getType().getTypeSpec() + ". Are the binding properties configured incorrectly? Please have my program examined.");
					videoCamera = null;
				}
			}
			catch (Exception e)
			{
				videoCamera = null;
			}
		}
		BVideoPtzDialogPane ptzPane = new BVideoPtzDialogPane(this, videoCamera);
		return ptzPane;
	}

	/**
	 * Render actions menu.
	 * @param event
	 */
	public void showActionsMenu(BMouseEvent event)
	{
		// Any failure while resolving the camera or building the menu is printed and no menu
		// opens.
		try
		{
			BVideoPtzBinding cameraBinding = getCameraBinding();
			// resolve component
			BWbShell wbShell = BWbShell.getWbShell(this);
			OrdTarget activeOrdTarget = wbShell.getActiveOrdTarget();
			BObject stationObject = activeOrdTarget.get();
			BIVideoCamera camera = (BIVideoCamera) (cameraBinding.getOrd().get(stationObject));
			// The actions menu needs a BComponent. Other camera objects get no menu.
			if (camera instanceof BComponent)
			{
				BMenu actionsMenu = NavMenuUtil.makeActionsMenu(this, (BComponent) camera);
				actionsMenu.open(event);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * pop up camera ptz dialog. 
	 */
	public void mousePressed(BMouseEvent event)
	{
		if (getEnabled())
		{
			// The 0x10 test comes first, so that modifier opens the dialog on any click count. The
			// actions menu needs exactly one click, modifier 4, and showActionsMenu enabled.
			if (event.getClickCount() >= 1)
			{
				// modifier bit masks: 0x10 opens the ptz dialog, 4 opens the actions menu
				if ((event.getModifiers() & 0x10) != 0)
				{
					showPtzDialog();
				}
				else if ((event.getClickCount() == 1) && ((event.getModifiers() & 4) != 0) && (this.getShowActionsMenu() == true))
				{
					showActionsMenu(event);
				}
			}
		}
	}

	protected BVideoPtzBinding getCameraBinding()
	{
		// Only the first BVideoPtzBinding child is used. With none, the method returns null.
		Object[] cameraBindings = getChildren(BVideoPtzBinding.class);
		if ((cameraBindings != null) && (cameraBindings.length > 0))
		{
			BVideoPtzBinding cameraBinding = (BVideoPtzBinding) cameraBindings[0];
			return cameraBinding;
		}
		return null;
	}

//////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////// 
	public static final BBrush DEFAULT_CAMERA_RECTANGLE_BRUSH = BBrush.makeLinearGradient(new BBrush.Stop[]{BBrush.stop(90, BColor.black), BBrush.stop(100, BColor.gray)});
	/**
	 * Gradient stops run from black to gray. The triangle's stop starts at 80 against the
	 * rectangle's 90, so its gray band is wider.
	 */
	public static final BBrush DEFAULT_CAMERA_TRIANGLE_BRUSH = BBrush.makeLinearGradient(new BBrush.Stop[]{BBrush.stop(80, BColor.black), BBrush.stop(100, BColor.gray)});
	
	/**
	 * The mouse-over variants keep the same stop positions as the normal brushes and swap in blue
	 * tones.
	 */
	public static final BBrush DEFAULT_CAMERA_RECTANGLE_BRUSH_MOUSE_OVER = BBrush.makeLinearGradient(new BBrush.Stop[]{BBrush.stop(90, BColor.blue), BBrush.stop(100, BColor.slateBlue)});
	public static final BBrush DEFAULT_CAMERA_TRIANGLE_BRUSH_MOUSE_OVER = BBrush.makeLinearGradient(new BBrush.Stop[]{BBrush.stop(80, BColor.blue), BBrush.stop(100, BColor.slateBlue)});
	public static final BBrush DEFAULT_JOYSTICK_BACKGROUND_BRUSH = BBrush.makeSolid(BColor.transparent);
	
	public static final String PAN_TILT_ZOOM = "PanTiltZoom";

///////////////////////////////////////////////////////////////
// Fields
///////////////////////////////////////////////////////////////
	protected double x, y, w, h;
	/**
	 * This stays null until paint first calls computeCameraTriangle.
	 */
	protected PolygonGeom cameraTriangle = null;
	protected PolygonGeom cameraRectangle = null;
	protected BVideoPtzCameraWidgetBinding binding = new BVideoPtzCameraWidgetBinding();
	protected BVideoPlayer videoPlayer;
	protected boolean mouseOverWidget;

	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "cameraRectangleFill"

  /**
   * Slot for the {@code cameraRectangleFill} property.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#getCameraRectangleFill
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#setCameraRectangleFill
   */
  public static final Property cameraRectangleFill = newProperty(0, BVideoCameraWidget.DEFAULT_CAMERA_RECTANGLE_BRUSH, null);

  /**
   * Get the {@code cameraRectangleFill} property.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#cameraRectangleFill
   */
  public BBrush getCameraRectangleFill() { return (BBrush)get(cameraRectangleFill); }
  
  /**
   * Set the {@code cameraRectangleFill} property.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#cameraRectangleFill
   */
  public void setCameraRectangleFill(BBrush v) { set(cameraRectangleFill, v, null); }

  //endregion Property "cameraRectangleFill"

  //region Property "cameraRectangleFillMouseOver"

  /**
   * Slot for the {@code cameraRectangleFillMouseOver} property.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#getCameraRectangleFillMouseOver
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#setCameraRectangleFillMouseOver
   */
  public static final Property cameraRectangleFillMouseOver = newProperty(0, BVideoCameraWidget.DEFAULT_CAMERA_RECTANGLE_BRUSH_MOUSE_OVER, null);

  /**
   * Get the {@code cameraRectangleFillMouseOver} property.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#cameraRectangleFillMouseOver
   */
  public BBrush getCameraRectangleFillMouseOver() { return (BBrush)get(cameraRectangleFillMouseOver); }
  
  /**
   * Set the {@code cameraRectangleFillMouseOver} property.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#cameraRectangleFillMouseOver
   */
  public void setCameraRectangleFillMouseOver(BBrush v) { set(cameraRectangleFillMouseOver, v, null); }

  //endregion Property "cameraRectangleFillMouseOver"

  //region Property "cameraTriangleFill"

  /**
   * Slot for the {@code cameraTriangleFill} property.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#getCameraTriangleFill
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#setCameraTriangleFill
   */
  public static final Property cameraTriangleFill = newProperty(0, BVideoCameraWidget.DEFAULT_CAMERA_TRIANGLE_BRUSH, null);

  /**
   * Get the {@code cameraTriangleFill} property.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#cameraTriangleFill
   */
  public BBrush getCameraTriangleFill() { return (BBrush)get(cameraTriangleFill); }
  
  /**
   * Set the {@code cameraTriangleFill} property.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#cameraTriangleFill
   */
  public void setCameraTriangleFill(BBrush v) { set(cameraTriangleFill, v, null); }

  //endregion Property "cameraTriangleFill"

  //region Property "cameraTriangleFillMouseOver"

  /**
   * Slot for the {@code cameraTriangleFillMouseOver} property.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#getCameraTriangleFillMouseOver
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#setCameraTriangleFillMouseOver
   */
  public static final Property cameraTriangleFillMouseOver = newProperty(0, BVideoCameraWidget.DEFAULT_CAMERA_TRIANGLE_BRUSH_MOUSE_OVER, null);

  /**
   * Get the {@code cameraTriangleFillMouseOver} property.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#cameraTriangleFillMouseOver
   */
  public BBrush getCameraTriangleFillMouseOver() { return (BBrush)get(cameraTriangleFillMouseOver); }
  
  /**
   * Set the {@code cameraTriangleFillMouseOver} property.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#cameraTriangleFillMouseOver
   */
  public void setCameraTriangleFillMouseOver(BBrush v) { set(cameraTriangleFillMouseOver, v, null); }

  //endregion Property "cameraTriangleFillMouseOver"

  //region Property "cameraOutline"

  /**
   * Slot for the {@code cameraOutline} property.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#getCameraOutline
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#setCameraOutline
   */
  public static final Property cameraOutline = newProperty(0, BPen.DEFAULT, null);

  /**
   * Get the {@code cameraOutline} property.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#cameraOutline
   */
  public BPen getCameraOutline() { return (BPen)get(cameraOutline); }
  
  /**
   * Set the {@code cameraOutline} property.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#cameraOutline
   */
  public void setCameraOutline(BPen v) { set(cameraOutline, v, null); }

  //endregion Property "cameraOutline"

  //region Property "zoomBackground"

  /**
   * Slot for the {@code zoomBackground} property.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#getZoomBackground
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#setZoomBackground
   */
  public static final Property zoomBackground = newProperty(0, Theme.scrollBar().getControlBackground(), null);

  /**
   * Get the {@code zoomBackground} property.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#zoomBackground
   */
  public BBrush getZoomBackground() { return (BBrush)get(zoomBackground); }
  
  /**
   * Set the {@code zoomBackground} property.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#zoomBackground
   */
  public void setZoomBackground(BBrush v) { set(zoomBackground, v, null); }

  //endregion Property "zoomBackground"

  //region Property "ptzDialogSize"

  /**
   * Slot for the {@code ptzDialogSize} property.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#getPtzDialogSize
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#setPtzDialogSize
   */
  public static final Property ptzDialogSize = newProperty(0, BSize.make(0,0), null);

  /**
   * Get the {@code ptzDialogSize} property.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#ptzDialogSize
   */
  public BSize getPtzDialogSize() { return (BSize)get(ptzDialogSize); }
  
  /**
   * Set the {@code ptzDialogSize} property.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#ptzDialogSize
   */
  public void setPtzDialogSize(BSize v) { set(ptzDialogSize, v, null); }

  //endregion Property "ptzDialogSize"

  //region Property "ptzBorder"

  /**
   * Slot for the {@code ptzBorder} property.
   * border around pan/tilt/zoom control.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#getPtzBorder
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#setPtzBorder
   */
  public static final Property ptzBorder = newProperty(0, BBorder.inset, null);

  /**
   * Get the {@code ptzBorder} property.
   * border around pan/tilt/zoom control.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#ptzBorder
   */
  public BBorder getPtzBorder() { return (BBorder)get(ptzBorder); }
  
  /**
   * Set the {@code ptzBorder} property.
   * border around pan/tilt/zoom control.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#ptzBorder
   */
  public void setPtzBorder(BBorder v) { set(ptzBorder, v, null); }

  //endregion Property "ptzBorder"

  //region Property "panTiltKeepDownInterval"

  /**
   * Slot for the {@code panTiltKeepDownInterval} property.
   * The time that the user must hold down the left mouse button on
   * a pan or tilt control before a pan/tilt video signal is returned to the camera.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#getPanTiltKeepDownInterval
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#setPanTiltKeepDownInterval
   */
  public static final Property panTiltKeepDownInterval = newProperty(0, BRelTime.make(1000), BFacets.make(BFacets.make("showMilliseconds",BBoolean.TRUE), BFacets.make("min",BRelTime.make(100))));

  /**
   * Get the {@code panTiltKeepDownInterval} property.
   * The time that the user must hold down the left mouse button on
   * a pan or tilt control before a pan/tilt video signal is returned to the camera.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#panTiltKeepDownInterval
   */
  public BRelTime getPanTiltKeepDownInterval() { return (BRelTime)get(panTiltKeepDownInterval); }
  
  /**
   * Set the {@code panTiltKeepDownInterval} property.
   * The time that the user must hold down the left mouse button on
   * a pan or tilt control before a pan/tilt video signal is returned to the camera.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#panTiltKeepDownInterval
   */
  public void setPanTiltKeepDownInterval(BRelTime v) { set(panTiltKeepDownInterval, v, null); }

  //endregion Property "panTiltKeepDownInterval"

  //region Property "zoomKeepDownInterval"

  /**
   * Slot for the {@code zoomKeepDownInterval} property.
   * The time that the user must hold down the left mouse button on
   * a zoom control before a zoom video signal is returned to the camera.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#getZoomKeepDownInterval
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#setZoomKeepDownInterval
   */
  public static final Property zoomKeepDownInterval = newProperty(0, BRelTime.make(1000), BFacets.make(BFacets.make("showMilliseconds",BBoolean.TRUE), BFacets.make("min",BRelTime.make(100))));

  /**
   * Get the {@code zoomKeepDownInterval} property.
   * The time that the user must hold down the left mouse button on
   * a zoom control before a zoom video signal is returned to the camera.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#zoomKeepDownInterval
   */
  public BRelTime getZoomKeepDownInterval() { return (BRelTime)get(zoomKeepDownInterval); }
  
  /**
   * Set the {@code zoomKeepDownInterval} property.
   * The time that the user must hold down the left mouse button on
   * a zoom control before a zoom video signal is returned to the camera.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#zoomKeepDownInterval
   */
  public void setZoomKeepDownInterval(BRelTime v) { set(zoomKeepDownInterval, v, null); }

  //endregion Property "zoomKeepDownInterval"

  //region Property "showActionsMenu"

  /**
   * Slot for the {@code showActionsMenu} property.
   * Property to enable or disable actions menu for all components loaded into this view.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#getShowActionsMenu
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#setShowActionsMenu
   */
  public static final Property showActionsMenu = newProperty(0, false, null);

  /**
   * Get the {@code showActionsMenu} property.
   * Property to enable or disable actions menu for all components loaded into this view.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#showActionsMenu
   */
  public boolean getShowActionsMenu() { return getBoolean(showActionsMenu); }
  
  /**
   * Set the {@code showActionsMenu} property.
   * Property to enable or disable actions menu for all components loaded into this view.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#showActionsMenu
   */
  public void setShowActionsMenu(boolean v) { setBoolean(showActionsMenu, v, null); }

  //endregion Property "showActionsMenu"

  //region Property "refreshRate"

  /**
   * Slot for the {@code refreshRate} property.
   * time between gui redraw in milliseconds.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#getRefreshRate
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#setRefreshRate
   */
  public static final Property refreshRate = newProperty(0, 50, BFacets.make("min", BInteger.make(25), "max", BInteger.make(1000), "units", BUnit.getUnit("millisecond")));

  /**
   * Get the {@code refreshRate} property.
   * time between gui redraw in milliseconds.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#refreshRate
   */
  public int getRefreshRate() { return getInt(refreshRate); }
  
  /**
   * Set the {@code refreshRate} property.
   * time between gui redraw in milliseconds.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#refreshRate
   */
  public void setRefreshRate(int v) { setInt(refreshRate, v, null); }

  //endregion Property "refreshRate"

  //region Property "resolution"

  /**
   * Slot for the {@code resolution} property.
   * The default camera resolution
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#getResolution
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#setResolution
   */
  public static final Property resolution = newProperty(0, BVideoResolutionEnum.low, null);

  /**
   * Get the {@code resolution} property.
   * The default camera resolution
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#resolution
   */
  public BVideoResolutionEnum getResolution() { return (BVideoResolutionEnum)get(resolution); }
  
  /**
   * Set the {@code resolution} property.
   * The default camera resolution
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#resolution
   */
  public void setResolution(BVideoResolutionEnum v) { set(resolution, v, null); }

  //endregion Property "resolution"

  //region Property "frameRate"

  /**
   * Slot for the {@code frameRate} property.
   * The default frame rate
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#getFrameRate
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#setFrameRate
   */
  public static final Property frameRate = newProperty(0, BVideoFrameRateEnum.low, null);

  /**
   * Get the {@code frameRate} property.
   * The default frame rate
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#frameRate
   */
  public BVideoFrameRateEnum getFrameRate() { return (BVideoFrameRateEnum)get(frameRate); }
  
  /**
   * Set the {@code frameRate} property.
   * The default frame rate
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#frameRate
   */
  public void setFrameRate(BVideoFrameRateEnum v) { set(frameRate, v, null); }

  //endregion Property "frameRate"

  //region Property "compression"

  /**
   * Slot for the {@code compression} property.
   * The default stream compression
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#getCompression
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#setCompression
   */
  public static final Property compression = newProperty(0, BVideoCompressionEnum.medium, null);

  /**
   * Get the {@code compression} property.
   * The default stream compression
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#compression
   */
  public BVideoCompressionEnum getCompression() { return (BVideoCompressionEnum)get(compression); }
  
  /**
   * Set the {@code compression} property.
   * The default stream compression
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#compression
   */
  public void setCompression(BVideoCompressionEnum v) { set(compression, v, null); }

  //endregion Property "compression"

  //region Property "streamFacets"

  /**
   * Slot for the {@code streamFacets} property.
   * any extra facets that should be included in the video stream. can be overridden via the FoxVideoStream component.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#getStreamFacets
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#setStreamFacets
   */
  public static final Property streamFacets = newProperty(0, BFacets.DEFAULT, null);

  /**
   * Get the {@code streamFacets} property.
   * any extra facets that should be included in the video stream. can be overridden via the FoxVideoStream component.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#streamFacets
   */
  public BFacets getStreamFacets() { return (BFacets)get(streamFacets); }
  
  /**
   * Set the {@code streamFacets} property.
   * any extra facets that should be included in the video stream. can be overridden via the FoxVideoStream component.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#streamFacets
   */
  public void setStreamFacets(BFacets v) { set(streamFacets, v, null); }

  //endregion Property "streamFacets"

  //region Property "videoStreamFox"

  /**
   * Slot for the {@code videoStreamFox} property.
   * Tell abstraction whether to use component level foxVideoStreamFacets
   *       settings.  Will default to driver level if inherit enum is selected.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#getVideoStreamFox
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#setVideoStreamFox
   */
  public static final Property videoStreamFox = newProperty(0, BFoxVideoStreamEnum.inherit, null);

  /**
   * Get the {@code videoStreamFox} property.
   * Tell abstraction whether to use component level foxVideoStreamFacets
   *       settings.  Will default to driver level if inherit enum is selected.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#videoStreamFox
   */
  public BFoxVideoStreamEnum getVideoStreamFox() { return (BFoxVideoStreamEnum)get(videoStreamFox); }
  
  /**
   * Set the {@code videoStreamFox} property.
   * Tell abstraction whether to use component level foxVideoStreamFacets
   *       settings.  Will default to driver level if inherit enum is selected.
   * @see com.tridium.videoDriver.ui.camera.BVideoCameraWidget#videoStreamFox
   */
  public void setVideoStreamFox(BFoxVideoStreamEnum v) { set(videoStreamFox, v, null); }

  //endregion Property "videoStreamFox"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  /**
   * The type is registered with the Baja type system from this class.
   */
  public static final Type TYPE = Sys.loadType(BVideoCameraWidget.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
	static 
	{
		/* gets resolved by module icon file */
		icon = BIcon.make("module://videoDriver/icons/camera.png");
	}
	
	/**
	 * Set once in the static initializer and shared by all instances.
	 */
	private static final BIcon icon;
	
	public BIcon getIcon() {return icon;}
	
	/**
	 * The default size is used both for the initial layout and for the preferred size.
	 */
	private static final int DEFAULT_WIDTH = 60;
	private static final int DEFAULT_HEIGHT = 20;
	
}
