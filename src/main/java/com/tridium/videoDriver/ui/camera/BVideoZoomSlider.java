package com.tridium.videoDriver.ui.camera;

import com.tridium.ui.theme.Theme;
import com.tridium.videoDriver.enums.BVideoZoomEnum;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.BPen;
import javax.baja.gx.Graphics;
import javax.baja.gx.PolygonGeom;
import javax.baja.gx.RectGeom;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BLayout;
import javax.baja.ui.BWidget;
import javax.baja.ui.MouseCursor;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.util.Queue;
import javax.baja.util.Worker;

/**
 * This class encapsulates the zoom slider UI element.
 *
 */
public class BVideoZoomSlider extends BWidget
{
/*+ ------------------------------------------------------------------------------------------ +*/
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE -------------------------------------------- +*/
/*+ ------------------------------------------------------------------------------------------ +*/

//region Property "background"

  /**
   * Slot for the {@code background} property.
   * @see #getBackground
   * @see #setBackground
   */
  public static final Property background = newProperty(0, Theme.scrollBar().getControlBackground(), null);

  /**
   * Get the {@code background} property.
   * @see #background
   */
  public BBrush getBackground() { return (BBrush)get(background); }

  /**
   * Set the {@code background} property.
   * @see #background
   */
  public void setBackground(BBrush v) { set(background, v, null); }

//endregion Property "background"

//region Property "border"

  /**
   * Slot for the {@code border} property.
   * @see #getBorder
   * @see #setBorder
   */
  public static final Property border = newProperty(0, BBorder.inset, null);

  /**
   * Get the {@code border} property.
   * @see #border
   */
  public BBorder getBorder() { return (BBorder)get(border); }

  /**
   * Set the {@code border} property.
   * @see #border
   */
  public void setBorder(BBorder v) { set(border, v, null); }

//endregion Property "border"

//region Property "keepDownInterval"

  /**
   * Slot for the {@code keepDownInterval} property.
   * @see #getKeepDownInterval
   * @see #setKeepDownInterval
   */
  public static final Property keepDownInterval = newProperty(0, BRelTime.make(1000L), BFacets.make(BFacets.make("showMilliseconds", BBoolean.TRUE), BFacets.make("min", BRelTime.make(100L))));

  /**
   * Get the {@code keepDownInterval} property.
   * @see #keepDownInterval
   */
  public BRelTime getKeepDownInterval() { return (BRelTime)get(keepDownInterval); }

  /**
   * Set the {@code keepDownInterval} property.
   * @see #keepDownInterval
   */
  public void setKeepDownInterval(BRelTime v) { set(keepDownInterval, v, null); }

//endregion Property "keepDownInterval"

//region Action "checkMouseStillPressed"

  /**
   * Slot for the {@code checkMouseStillPressed} action.
   * @see #checkMouseStillPressed()
   */
  public static final Action checkMouseStillPressed = newAction(0, null);

  /**
   * Invoke the {@code checkMouseStillPressed} action.
   * @see #checkMouseStillPressed
   */
  public void checkMouseStillPressed() { invoke(checkMouseStillPressed, null, null); }

//endregion Action "checkMouseStillPressed"

//region Topic "zoom"

  /**
   * Slot for the {@code zoom} topic.
   * @see #fireZoom
   */
  public static final Topic zoom = newTopic(0, null);

  /**
   * Fire an event for the {@code zoom} topic.
   * @see #zoom
   */
  public void fireZoom(BVideoZoomEnum event) { fire(zoom, event, null); }

//endregion Topic "zoom"

//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoZoomSlider.class);

//endregion Type

/*+ ------------------------------------------------------------------------------------------ +*/
/*+ ------------ END BAJA AUTO GENERATED CODE ---------------------------------------------- +*/
/*+ ------------------------------------------------------------------------------------------ +*/

    public BVideoZoomSlider()
    {
        // absolute layout with the default slider size
        setLayout(BLayout.makeAbs(1, 1, 20, 100));
    }

    /**
     * Check on the zoom action.  May get called asynchronously.
     */
    public void doCheckMouseStillPressed()
    {
        // have to process via queue, because we can't have two instances of this codeblock running at the same time
        //  for the same instance of this class, so we interlock via a queue
        movementProcessingQueue.enqueue
        (
            new Runnable()
            {
                @Override
                public void run()
                {
                    asyncCheckMouseStillPressed();
                }
            }
        );
    }

    /**
     * Runs on the shared worker thread, one task at a time, and is synchronized with
     * mouseReleased. It fires the current action again and, while dragging, schedules the next
     * check, so the zoom repeats every keepDownInterval until release.
     */
    public synchronized void asyncCheckMouseStillPressed()
    {
        fireZoom(zoomAction);

        // The check is rescheduled only while dragging. After a release resets joystickState to
        // idle, the chain stops after at most one more fire.
        if (joystickState >= STATE_DRAGGING_BUTTON)
        {
            checkMouseStillPressedTicket = Clock.schedule(this, getKeepDownInterval(), checkMouseStillPressed, null);
        }
    }

    @Override
    public void computePreferredSize()
    {
        setPreferredSize(20, 100);
    }

    /**
     * Called automatically by the widget layout framework.  Invoked to
     * allow widget to layout its children.
     */
    public void doLayout(BWidget[] kids)
    {
        // set the coordinates for the slider box; we will position all of our elements
        // within these dimensions.  The extra 1's are for the border which lies outside
        // of this slider box area
        boxX = 1;
        boxY = 1;
        // Two pixels are taken off each axis for the one-pixel border on each side.
        boxW = getWidth() - 2;
        boxH = getHeight() - 2;

        computeRegionCoordinates();
    }

    /**
     * Set the widget size.  If the width is less than the height, it will be overridden.  If the width is greater than the height,
     * the height will be overridden.
     */
    @Override
    public void setSize(double width, double height)
    {
        // Only one axis is forced: the short side becomes the magnifying glass image size plus 4,
        // and the long side is kept as given.
        if (width < height)
            width = MAGNIFYING_GLASS_IMAGE.getWidth() + 4;
        else
            height = MAGNIFYING_GLASS_IMAGE.getHeight() + 4;

        super.setSize(width, height);
    }

    @Override
    public void paint(Graphics g)
    {
        // set anti-aliasing on for rounded edges
        g.useAntiAliasing(true);

        // paint the slider box
        try
        {
            g.push();

            if (isEnabled())
                g.setBrush(getBackground());
            else
            {
                // todo: determine a sensible default disabled brush
                g.setBrush(BBrush.makeSolid(BColor.lightGray));
            }

            g.fillRect(boxX, boxY, boxW, boxH);
        }
        finally
        {
            g.pop();
        }

        // paint the border
        getBorder().paint(g, boxX, boxY, boxW, boxH);

        // calculate the button coordinates, that way, we always use the current button coordinates within
        //  the context of paint associated methods
        computeButtonCoordinates();

        // if we're dragging the button, we may need to paint the current region
        if (joystickState >= STATE_DRAGGING_BUTTON)
        {
            paintCurrentRegion(g);

            // draw a line around the outside of the slider to give user visual indication of active zoom state
            if (speed >= SPEED_SLOW)
            {
                g.setPen(solidPen);
                g.setBrush(computeSpeedBrush());
                g.strokeRect(boxX, boxY, boxW, boxH);
            }
        }

        // need to paint button when you're "passing over" it during a zoom
        //  (ie, don't wait until drag operation is over to paint button)
        paintButton(g);

        g.useAntiAliasing(false);
    }

    protected void computeButtonCoordinates()
    {
        // When idle the button takes 95% of the shorter side and is centred. While dragging it
        // shrinks to 0.95/1.2, about 79%, and is centred on the mouse. For example, an 18x98 box
        // gives 17.1 idle and about 14.25 while dragging.
        double buttonPercent = BUTTON_DIAMETER_PERCENT;

        // button is slightly smaller while being dragged
        if (joystickState >= STATE_DRAGGING_BUTTON)
        {
            buttonW = boxW * (buttonPercent / 1.2);
            buttonH = boxH * (buttonPercent / 1.2);

            // make button smaller if we need to
            double smallerSide = (buttonW > buttonH ? buttonH: buttonW);
            buttonW = smallerSide;
            buttonH = smallerSide;

            // center the button over the mouse cursor
            buttonX = mouseX - (buttonW / 2);
            buttonY = mouseY - (buttonH / 2);

            // The right and bottom clamps subtract from boxW and boxH and ignore the one-pixel
            // boxX and boxY offset, so the button can stop one pixel short of the far edge.
            joystickState = STATE_DRAGGING_BUTTON;

            // prevent the button from moving outside the left boundary
            if (buttonX < boxX)
            {
                buttonX = boxX;
            }

            // prevent the button from moving outside the right boundary
            if (buttonX > (boxW - buttonW))
            {
                buttonX = boxW - buttonW;
            }

            // prevent the button from moving outside the top boundary
            if (buttonY < boxY)
            {
                buttonY = boxY;
            }

            // prevent the button from moving outside the bottom boundary
            if (buttonY > (boxH - buttonH))
            {
                buttonY = boxH - buttonH;
            }
        }
        else
        {
            buttonW = boxW * buttonPercent;
            buttonH = boxH * buttonPercent;

            // make button smaller if we need to
            double smallerSide = (buttonW > buttonH ? buttonH: buttonW);
            buttonW = smallerSide;
            buttonH = smallerSide;

            buttonX = boxX + (boxW / 2) - (buttonW / 2);
            buttonY = boxY + (boxH / 2) - (buttonH / 2);
        }
    }

    /**
     * Paint the active region if we're in a speed other than idle.  If we're not in any speed at all (idle),
     * we are not moving the button.
     */
    protected void paintCurrentRegion(Graphics g)
    {
        // note: there can be several regions indicating different speeds, but there will only be one direction at a time
        if (speed >= SPEED_SLOW && speed <= SPEED_FAST)
        {
            g.setBrush(computeSpeedBrush());

            if (direction > 0)
                fillCurrentRegion(g);
        }
    }

    protected BBrush computeSpeedBrush()
    {
        BBrush speedBrush = null;

        if (speed == SPEED_SLOW)
            speedBrush = BBrush.makeSolid(BColor.make(0x333399ff, true));
        else if (speed == SPEED_MEDIUM)
            speedBrush = BBrush.makeSolid(BColor.make(0x883399ff, true));
        else
            speedBrush = BBrush.makeSolid(BColor.make(0xee3399ff, true));

        return speedBrush;
    }

    protected void fillCurrentRegion(Graphics g)
    {
        switch (direction)
        {
            case DIRECTION_ZOOM_IN:
                g.fill(zoomInRegion);
                break;
            case DIRECTION_ZOOM_OUT:
                g.fill(zoomOutRegion);
                break;
            default:
                break;
        }
    }

    /**
     * Orientation must be computed before the regions, because every region depends on it. This
     * runs only from doLayout, so the regions are null until the first layout.
     */
    protected void computeRegionCoordinates()
    {
        computeOrientation();
        computeZoomOutRegion();
        computeZoomInRegion();
        computeDeadRegion();
        computeSlowRegion();
        computeMediumRegion();
    }

    /**
     * Zoom-in is the top half when vertical and the right half when horizontal. Zoom-out is the
     * opposite half.
     */
    protected void computeZoomInRegion()
    {
        if (orientation == ORIENTATION_VERTICAL)
        {
            double xCoords[] = new double[] { boxX, boxW, boxW, boxX };
            double yCoords[] = new double[] { boxY, boxY, boxH / 2, boxH / 2};
            zoomInRegion = new PolygonGeom(xCoords, yCoords, xCoords.length);
        }
        else
        {
            double xCoords[] = new double[] { boxW / 2, boxW, boxW, (boxW / 2) };
            double yCoords[] = new double[] { boxY, boxY, boxH, boxH};
            zoomInRegion = new PolygonGeom(xCoords, yCoords, xCoords.length);
        }
    }

    protected void computeZoomOutRegion()
    {
        if (orientation == ORIENTATION_VERTICAL)
        {
            double xCoords[] = new double[] { boxX, boxW, boxW, boxX };
            double yCoords[] = new double[] { boxH, boxH, boxH / 2, boxH / 2};
            zoomOutRegion = new PolygonGeom(xCoords, yCoords, xCoords.length);
        }
        else
        {
            double xCoords[] = new double[] { boxX, boxW / 2, boxW / 2, boxX };
            double yCoords[] = new double[] { boxY, boxY, boxH, boxH };
            zoomOutRegion = new PolygonGeom(xCoords, yCoords, xCoords.length);
        }
    }

    protected void computeOrientation()
    {
        // wider than it is tall
        if (boxW > boxH)
            orientation = ORIENTATION_HORIZONTAL;
        else
            orientation = ORIENTATION_VERTICAL;
    }

    protected void computeDeadRegion()
    {
        double deadW = 0;
        double deadH = 0;

        if (orientation == ORIENTATION_VERTICAL)
        {
            deadW = boxW;
            deadH = boxW;
        }
        else
        {
            deadW = boxH;
            deadH = boxH;
        }

        double deadX = (boxW / 2) - (deadW / 2);
        double deadY = (boxH / 2) - (deadH / 2);

        deadRegion = new RectGeom(deadX, deadY, deadW, deadH);
    }

    protected void computeSlowRegion()
    {
        double slowW = (orientation == ORIENTATION_VERTICAL ? boxW: boxW * slowPercent);
        double slowH = (orientation == ORIENTATION_VERTICAL ? boxH * slowPercent: boxH);

        double slowX = (boxW / 2) - (slowW / 2);
        double slowY = (boxH / 2) - (slowH / 2);

        slowRegion = new RectGeom(slowX, slowY, slowW, slowH);
    }

    protected void computeMediumRegion()
    {
        mediumRegion = new RectGeom(boxX, boxY, boxW, boxH);
    }

    protected void paintButton(Graphics g)
    {
        try
        {
            g.push();

            if (isEnabled())
            {
                g.drawImage(MAGNIFYING_GLASS_IMAGE, buttonX + (buttonW / 2) - (MAGNIFYING_GLASS_IMAGE.getWidth() / 2), buttonY + (buttonH / 2) - (MAGNIFYING_GLASS_IMAGE.getHeight() / 2));
            }
            else
            {
                // The disabled image is drawn at the button's top-left corner rather than centred.
                g.drawImage(MAGNIFYING_GLASS_DISABLED_IMAGE, buttonX, buttonY);
            }
        }
        finally
        {
            g.pop();
        }
    }

    @Override
    public synchronized void mouseReleased(BMouseEvent event)
    {
        mouseX = event.getX();
        mouseY = event.getY();

        // we needed to set the x, y because if no mouse motion occurred (because user only clicked)
        // we need to update the position
        handleMouseReleased();

        repaint();
    }

    protected void handleMouseReleased()
    {
        joystickState = STATE_IDLE;
        speed = SPEED_NONE;
        direction = -1;
        zoomAction = BVideoZoomEnum.none;
        setMouseCursor(MouseCursor.normal);

        // A non-null ticket means a zoom may have been fired, so zoomAction, now none, is fired
        // once to stop the camera. Without a ticket, as on a click with no drag, nothing is fired.
        if (checkMouseStillPressedTicket != null)
        {
            checkMouseStillPressedTicket.cancel();
            fireZoom(zoomAction);
        }
    }

    @Override
    public void mouseDragged(BMouseEvent event)
    {
        mouseX = event.getX();
        mouseY = event.getY();

        int priorJoystickState = joystickState;
        BVideoZoomEnum priorZoomAction = zoomAction;

        joystickState = STATE_DRAGGING_BUTTON;
        speed = computeSpeed();
        direction = computeDirection();
        zoomAction = computeZoomAction();

        setMouseCursor(MouseCursor.grabHand);

        if (priorJoystickState < STATE_DRAGGING_BUTTON || priorZoomAction != zoomAction)
        {
            if (checkMouseStillPressedTicket != null)
                checkMouseStillPressedTicket.cancel();

            fireZoom(zoomAction);
        }

        // keep firing the current action while the mouse is held down,
        // unless a check is already scheduled
        if (checkMouseStillPressedTicket == null || checkMouseStillPressedTicket.isExpired())
        {
            checkMouseStillPressedTicket = Clock.schedule(this, getKeepDownInterval(), checkMouseStillPressed, null);
        }

        repaint();
    }

    /**
     * Depends on current speed and direction.
     */
    protected BVideoZoomEnum computeZoomAction()
    {
        if (joystickState >= STATE_DRAGGING_BUTTON)
        {
            switch (speed)
            {
                case SPEED_NONE:
                    return BVideoZoomEnum.none;
                case SPEED_SLOW:
                    return computeZoomActionSlow();
                case SPEED_MEDIUM:
                    return computeZoomActionMedium();
                case SPEED_FAST:
                    return computeZoomActionFast();
                default:
                    throw new IllegalStateException("Unrecognized speed index (" + speed + ").");
            }
        }

        return BVideoZoomEnum.none;
    }

    protected BVideoZoomEnum computeZoomActionSlow()
    {
        // The result of this call is discarded. The switch uses the direction field set earlier in
        // mouseDragged, which throws IllegalStateException if the centre lies in neither half.
        computeDirection();

        switch (direction)
        {
            case DIRECTION_ZOOM_IN:
                return BVideoZoomEnum.zoomInSlow;
            case DIRECTION_ZOOM_OUT:
                return BVideoZoomEnum.zoomOutSlow;
            default:
                throw new IllegalStateException("Unrecognized direction index (" + direction + ") for speed index SPEED_SLOW (" + speed + ").");
        }
    }

    protected BVideoZoomEnum computeZoomActionMedium()
    {
        switch (direction)
        {
            case DIRECTION_ZOOM_IN:
                return BVideoZoomEnum.zoomInMedium;
            case DIRECTION_ZOOM_OUT:
                return BVideoZoomEnum.zoomOutMedium;
            default:
                // The message says SPEED_SLOW, but this path is reached only for SPEED_MEDIUM.
                throw new IllegalStateException("Unrecognized direction index (" + direction + ") for speed index SPEED_SLOW (" + speed + ").");
        }
    }

    protected BVideoZoomEnum computeZoomActionFast()
    {
        switch (direction)
        {
            case DIRECTION_ZOOM_IN:
                return BVideoZoomEnum.zoomInFast;
            case DIRECTION_ZOOM_OUT:
                return BVideoZoomEnum.zoomOutFast;
            default:
                // The message says SPEED_SLOW, but this path is reached only for SPEED_FAST.
                throw new IllegalStateException("Unrecognized direction index (" + direction + ") for speed index SPEED_SLOW (" + speed + ").");
        }
    }

    protected int computeSpeed()
    {
        int speed = SPEED_NONE;

        // usually, we would check against mouseX, mouseY, but this is really checking against the button location
        // rather than the mouse location; this is so that we can get much looser mouse movement, without preventing
        // users from zooming
        double buttonMidX = buttonX + (buttonW / 2);
        double buttonMidY = buttonY + (buttonH / 2);

        double checkY = (orientation == BVideoZoomSlider.ORIENTATION_VERTICAL ? mouseY: buttonMidY);
        double checkX = (orientation == BVideoZoomSlider.ORIENTATION_VERTICAL ? buttonMidX: mouseX);

        // The regions are tested from innermost to outermost. mediumRegion covers the whole box,
        // so a point outside the box gives SPEED_FAST. The dead square is as long as the short
        // side, and slow covers the middle 65% of the long side. For example, a vertical 18x98 box
        // has dead at y 40 to 58 and slow at y about 17.15 to 80.85.
        if (deadRegion.contains(checkX, checkY))
        {
            speed = SPEED_NONE;
        }
        else if (slowRegion.contains(checkX, checkY))
        {
            speed = SPEED_SLOW;
        }
        else if (mediumRegion.contains(checkX, checkY))
        {
            speed = SPEED_MEDIUM;
        }
        else
        {
            speed = SPEED_FAST;
        }

        return speed;
    }

    protected int computeDirection()
    {
        double buttonMidX = buttonX + (buttonW / 2);
        double buttonMidY = buttonY + (buttonH / 2);

        // -1 when the button lies in neither region
        if (zoomInRegion.contains(buttonMidX, buttonMidY))
            return DIRECTION_ZOOM_IN;
        else if (zoomOutRegion.contains(buttonMidX, buttonMidY))
            return DIRECTION_ZOOM_OUT;
        else
            return -1;
    }

    @Override
    public BIcon getIcon()
    {
        return icon;
    }

    ////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////

    private static final BIcon icon = BIcon.std("zoomIn.png");

    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING_BUTTON = 1;

    public static final int SPEED_NONE = 0;
    public static final int SPEED_SLOW = 1;
    public static final int SPEED_MEDIUM = 2;
    public static final int SPEED_FAST = 3;

    public static final int DIRECTION_ZOOM_IN = 1;
    public static final int DIRECTION_ZOOM_OUT = 2;

    public static final int ORIENTATION_HORIZONTAL = 0;
    public static final int ORIENTATION_VERTICAL = 1;
    public static final double BUTTON_DIAMETER_PERCENT = 0.95;

    private static final double slowPercent = 0.65;

    private static final int cap = 102;
    private static final int join = 203;

    private static final BPen solidPen = BPen.make(1.0, cap, join, null);

    ////////////////////////////////////////////////////////////////
    // Attributes
    ////////////////////////////////////////////////////////////////
    protected int joystickState;

    protected double mouseX = 0.0;              // mouse x and y coordinate where mouse is anchored (or button)
    protected double mouseY = 0.0;

    /**
     * boxX and boxY are always 1. Width and height are set by doLayout.
     */
    protected double boxX;                      // top left of the slider region
    protected double boxY;
    protected double boxW;
    protected double boxH;

    protected double buttonX;
    protected double buttonY;
    protected double buttonW;
    protected double buttonH;

    /**
     * The value -1 means not yet computed.
     */
    protected int speed = -1;
    protected int direction = -1;
    protected int orientation = -1;

    protected BVideoZoomEnum zoomAction = null;

    protected PolygonGeom zoomInRegion;
    protected PolygonGeom zoomOutRegion;
    protected RectGeom deadRegion;
    protected RectGeom slowRegion;
    protected RectGeom mediumRegion;

    /**
     * This holds the pending repeat check. It is set from both the UI thread and the worker
     * thread.
     */
    public Clock.Ticket checkMouseStillPressedTicket = null;

    // shared queue and worker that serialize the repeated zoom checks
    public static Queue movementProcessingQueue = new Queue();
    public static Worker movementProcessingWorker = new Worker(movementProcessingQueue);

    public static final BImage MAGNIFYING_GLASS_IMAGE = BImage.make(BIcon.std("magnifyingGlass.png"));
    public static final BImage MAGNIFYING_GLASS_DISABLED_IMAGE = MAGNIFYING_GLASS_IMAGE.getDisabledImage();

    static
    {
        movementProcessingWorker.start("BVideoZoomSlider:worker");
    }
}
