package com.tridium.videoDriver.ui.camera;

import com.tridium.ui.theme.palladium.PalladiumWidgetTheme;
import com.tridium.videoDriver.enums.BVideoPanTiltEnum;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BPen;
import javax.baja.gx.EllipseGeom;
import javax.baja.gx.Graphics;
import javax.baja.gx.PolygonGeom;
import javax.baja.gx.RectGeom;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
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
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.MouseCursor;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.util.Queue;
import javax.baja.util.Worker;

/**
 * Joystick widget for pan/tilt. Dragging the ball picks one of eight direction regions and one of
 * three speed rings, then fires the matching BVideoPanTiltEnum on the move topic. While the drag
 * lasts, the action is re-fired every keepDownInterval.
 */
public class BVideoPanTiltJoystick
        extends BWidget
{
  public static final PalladiumWidgetTheme PWT = new PalladiumWidgetTheme();

  public static final BBrush DEFAULT_BALL_BRUSH_IDLE = BBrush.NULL;

  public static final BBrush DEFAULT_BALL_BRUSH_DRAGGING = BBrush.NULL;

  public static final Property background = newProperty( 0, BBrush.NULL, null );

  public BBrush getBackground()
  {
    return (BBrush)get( background );
  }

  public void setBackground( BBrush v )
  {
    set( background, v, null );
  }

  public static final Property border = newProperty( 0, BBorder.inset, null );

  public BBorder getBorder()
  {
    return (BBorder)get( border );
  }

  public void setBorder( BBorder v )
  {
    set( border, v, null );
  }

  public static final Property ballPercent = newProperty( 0, 0.33,
      BFacets.make( BFacets.make( "min", BDouble.make( 0.0 ) ), BFacets.make( "max", BDouble.make( 0.5 ) ) ) );

  public double getBallPercent()
  {
    return getDouble( ballPercent );
  }

  public void setBallPercent( double v )
  {
    setDouble( ballPercent, v, null );
  }

  public static final Property fillBallNormal = newProperty( 0, DEFAULT_BALL_BRUSH_IDLE, null );

  public BBrush getFillBallNormal()
  {
    return (BBrush)get( fillBallNormal );
  }

  public void setFillBallNormal( BBrush v )
  {
    set( fillBallNormal, v, null );
  }

  public static final Property fillBallDragging = newProperty( 0, DEFAULT_BALL_BRUSH_DRAGGING, null );

  public BBrush getFillBallDragging()
  {
    return (BBrush)get( fillBallDragging );
  }

  public void setFillBallDragging( BBrush v )
  {
    set( fillBallDragging, v, null );
  }

  public static final Property keepDownInterval = newProperty( 0, BRelTime.make( 1000L ),
      BFacets.make( BFacets.make( "showMilliseconds", BBoolean.TRUE ), BFacets.make( "min", BRelTime.make( 100L ) ) ) );

  public BRelTime getKeepDownInterval()
  {
    return (BRelTime)get( keepDownInterval );
  }

  public void setKeepDownInterval( BRelTime v )
  {
    set( keepDownInterval, v, null );
  }

  public static final Action checkMouseStillPressed = newAction( 0, null );

  public void checkMouseStillPressed()
  {
    invoke( checkMouseStillPressed, null, null );
  }

  public static final Topic move = newTopic( 0, null );

  public void fireMove( BVideoPanTiltEnum event )
  {
    fire( move, event, null );
  }

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType( BVideoPanTiltJoystick.class );

  private static final BIcon icon = BIcon.std( "pan.png" );

  /**
   * Constructor.
   */
  public BVideoPanTiltJoystick()
  {
    // The absolute layout scales any child widgets with the widget's size.
    setLayout( BLayout.makeAbs( 1.0, 1.0, 100, 100 ) );
  }

  /**
   * This runs when the clock ticket fires. The real work goes to the worker queue so the clock
   * thread is not held while listeners handle the move.
   */
  public void doCheckMouseStillPressed()
  {
    movementProcessingQueue.enqueue( new Runnable() {
      public void run()
      {
        asyncCheckMouseStillPressed();
      }
    } );
  }

  /**
   * Synchronized with mouseReleased. A release cannot change state halfway through this re-fire
   * and reschedule.
   */
  public synchronized void asyncCheckMouseStillPressed()
  {
    // The current action is fired again on every tick. After a release it is none, so a late tick
    // sends a stop rather than a stale move.
    fireMove( panTiltAction );

    // Reschedule only while still dragging. Once handleMouseReleased has reset the state, the
    // chain of tickets ends here.
    if( joystickState >= BVideoPanTiltJoystick.STATE_DRAGGING_BALL )
    {
      checkMouseStillPressedTicket = Clock.schedule(this, getKeepDownInterval(), checkMouseStillPressed, null);
    }
  }

  @Override
  public BIcon getIcon()
  {
    return icon;
  }

  /**
   * Override from {@link javax.baja.ui.BWidget#computePreferredSize()}.
   * <p>
   * Sets the preferred size of the widget to 100x100.
   */
  @Override
  public void computePreferredSize()
  {
    setPreferredSize( 100, 100 );
  }

  /**
   * Override from {@link javax.baja.ui.BWidget#doLayout(javax.baja.ui.BWidget[])}.
   */
  public void doLayout(BWidget[] kids)
  {
    // The box is inset 1px on each side. For example, a 100×100 widget gives a 98×98 box at (1,1).
    boxX = 1;
    boxY = 1;
    boxW = getWidth() - 2;
    boxH = getHeight() - 2;

    // The regions are rebuilt only on layout. A change to ballPercent resizes the dead region only
    // after the next layout.
    computeRegionCoordinates();
  }

  /**
   * Override from {@link javax.baja.ui.BWidget#paint(javax.baja.gx.Graphics)}.
   */
  public void paint(Graphics g)
  {
    g.useAntiAliasing( true );

    // Paint the background.
    try
    {
      g.push();
      g.setBrush( getBackground() );
      g.fillRect( boxX, boxY, boxW, boxH );
    }
    finally
    {
      g.pop();
    }

    // Paint the border.
    getBorder().paint( g, boxX, boxY, boxW, boxH );

    computeBallCoordinates();

    // Draw the current region and the speed outline while the ball is dragged.
    if( joystickState >= BVideoPanTiltJoystick.STATE_DRAGGING_BALL )
    {
      paintCurrentRegion( g );

      if( speed >= BVideoPanTiltJoystick.SPEED_SLOW )
      {
        // Draw box around the entire joystick.
        g.setPen( solidPen );
        g.setBrush( computeSpeedBrush() );
        g.strokeRect( boxX, boxY, boxW, boxH );
      }
    }

    paintBall( g );

    g.useAntiAliasing( false ); //disable AA
  }

  protected void paintBall( Graphics g )
  {
    EllipseGeom ball = new EllipseGeom( ballX, ballY, ballW, ballH );

    g.setPen( BPen.make( 1.0 ) );
    g.setBrush( ballBrush );

    g.fill( ball );
  }

  /**
   * While dragging, the ball is ballPercent/1.2 of the box, e.g. 100px × 0.33/1.2 ≈ 27.5px. When
   * idle it is the full ballPercent (33px), centred. Both use the smaller side, so the ball stays
   * round in a non-square box.
   */
  protected void computeBallCoordinates()
  {
    double ballPercent = getBallPercent();

    if( joystickState >= BVideoPanTiltJoystick.STATE_DRAGGING_BALL )
    {
      // Calculate new ball coordinates.
      ballW = boxW * ( ballPercent / 1.20 );
      ballH = boxH * ( ballPercent / 1.20 );

      double smallerSide = ( ( ballW > ballH ) ? ballH : ballW );
      ballW = smallerSide;
      ballH = smallerSide;

      // The ball is centred on the mouse, then clamped to the box.
      ballX = mouseX - ( ballW / 2 );
      ballY = mouseY - ( ballH / 2 );

      // This keeps the state at exactly STATE_DRAGGING_BALL, since the test above is >=.
      joystickState = BVideoPanTiltJoystick.STATE_DRAGGING_BALL;

      // Verify the ball isn't drawn outside of the bounding box.
      if (ballX < boxX) ballX = boxX;
      // The upper clamps use boxW and boxH rather than boxX+boxW, so they sit 1px short of the far
      // edge given the 1px inset from doLayout.
      if (ballX > boxW - ballW) ballX = boxW - ballW;
      if (ballY < boxY) ballY = boxY;
      if (ballY > boxH - ballH) ballY = boxH - ballH;

      ballBrush = getFillBallDragging();
    }
    else
    {
      ballW = boxW * ballPercent;
      ballH = boxH * ballPercent;

      double smallerSide = ( ( ballW > ballH ) ? ballH : ballW );
      ballW = smallerSide;
      ballH = smallerSide;

      ballX = ( boxX + ( boxW / 2 ) ) - ( ballW / 2 );
      ballY = ( boxY + ( boxH / 2 ) ) - ( ballH / 2 );

      ballBrush = getFillBallNormal();
    }
  }

  /**
   * Computes the brush used for the speed region based on the current speed
   *   value and returns it.
   *
   * @return the brush for the current speed.
   */
  protected BBrush computeSpeedBrush()
  {
    // The alpha byte sets the shading intensity per speed. Any value other than slow or medium
    // falls to the fast colour.
    BBrush speedBrush = null;

    if( speed == BVideoPanTiltJoystick.SPEED_SLOW )
    {
      // SPEED_SLOW = most transparent
      speedBrush = BBrush.makeSolid( BColor.make( 0x333399FF, true ) );
    }
    else if( speed == BVideoPanTiltJoystick.SPEED_MEDIUM )
    {
      // SPEED_MEDIUM = half transparent
      speedBrush = BBrush.makeSolid( BColor.make( 0x883399FF, true ) );
    }
    else
    {
      // SPEED_FAST = nearly opaque
      speedBrush = BBrush.makeSolid( BColor.make( 0xEE3399FF, true ) );
    }

    return speedBrush;
  }

  protected void fillCurrentRegion( Graphics g )
  {
    switch( direction )
    {
      case 1: // lower left
      { g.fill( lowerLeft ); break; }
      case 2: // lower
      { g.fill( lower ); break; }
      case 3: // lower right
      { g.fill( lowerRight ); break; }
      case 4: // left
      { g.fill( left ); break; }
      case 6: // right
      { g.fill( right ); break; }
      case 7: // upper left
      { g.fill( upperLeft ); break; }
      case 8: // upper
      { g.fill( upper ); break; }
      case 9: // upper right
      { g.fill( upperRight ); break; }
      default:
      {
        break;
      }
    }
  }

  protected void paintCurrentRegion( Graphics g )
  {
    // Paint the region that the ball is currently over.
    if( speed >= BVideoPanTiltJoystick.SPEED_SLOW && speed <= BVideoPanTiltJoystick.SPEED_FAST )
    {
      g.setBrush( computeSpeedBrush() );

      // direction -1 (no region) paints nothing. fillCurrentRegion also ignores any other unknown
      // value.
      if( direction > 0 )
      {
        fillCurrentRegion( g );
      }
    }
  }

  /**
   * The eight direction polygons split the box into wedges around the centre, with corner cut
   * points at 25%, 40%, 60% and 75% of the box.
   */
  protected void computeRegionCoordinates()
  {
    computeUpperLeftRegion();
    computeUpperRegion();
    computeUpperRightRegion();
    computeLeftRegion();
    computeRightRegion();
    computeLowerLeftRegion();
    computeLowerRegion();
    computeLowerRightRegion();
    computeDeadRegion();
    computeSlowRegion();
    computeMediumRegion();
  }

  protected void computeUpperLeftRegion()
  {
    double[] xCoords = { boxX,           boxW * 0.25,  boxW * 0.4,    boxX         };
    double[] yCoords = { boxY,           boxY,         boxH * 0.4,    boxH * 0.25  };
    upperLeft = new PolygonGeom( xCoords, yCoords, xCoords.length );
  }

  protected void computeUpperRegion()
  {
    double[] xCoords = { boxW * 0.25,                   boxW * 0.75,  boxW * 0.6,  boxW/2 ,            boxW * 0.4 };
    double[] yCoords = { boxY,                          boxY,         boxH * 0.4,  boxH/2 ,            boxH * 0.4 };
    upper = new PolygonGeom( xCoords, yCoords, xCoords.length );
  }

  protected void computeUpperRightRegion()
  {
    double[] xCoords = { boxW,           boxW,         boxW * 0.6,  boxW * 0.75 };
    double[] yCoords = { boxY,           boxH * 0.25,  boxH * 0.4,  boxY        };
    upperRight = new PolygonGeom( xCoords, yCoords, xCoords.length );
  }

  protected void computeLeftRegion()
  {
    double[] xCoords = { boxX,                          boxW * 0.4, boxW/2 ,             boxW * 0.4, boxX        };
    double[] yCoords = { boxH * 0.25,                   boxH * 0.4, boxH/2 ,             boxH * 0.6, boxH * 0.75 };
    left = new PolygonGeom( xCoords, yCoords, xCoords.length );
  }

  protected void computeRightRegion()
  {
    double[] xCoords = { boxW,                          boxW * 0.6, boxW/2 ,             boxW * 0.6, boxW        };
    double[] yCoords = { boxH * 0.25,                   boxH * 0.4, boxH/2 ,             boxH * 0.6, boxH * 0.75 };
    right = new PolygonGeom( xCoords, yCoords, xCoords.length );
  }

  protected void computeLowerLeftRegion()
  {
    double[] xCoords = { boxX,           boxW * 0.25,  boxW * 0.4,    boxX         };
    double[] yCoords = { boxH,           boxH,         boxH * 0.6,    boxH * 0.75  };
    lowerLeft = new PolygonGeom( xCoords, yCoords, xCoords.length );
  }

  protected void computeLowerRegion()
  {
    double[] xCoords = { boxW * 0.25,                 boxW * 0.75,  boxW * 0.6,    boxW/2 ,               boxW * 0.4 };
    double[] yCoords = { boxH,                        boxH,         boxH * 0.6,    boxH/2 ,               boxH * 0.6 };
    lower = new PolygonGeom( xCoords, yCoords, xCoords.length );
  }

  protected void computeLowerRightRegion()
  {
    double[] xCoords = { boxW,           boxW,         boxW * 0.6,  boxW * 0.75 };
    double[] yCoords = { boxH,           boxH * 0.75,  boxH * 0.6,  boxH        };
    lowerRight = new PolygonGeom( xCoords, yCoords, xCoords.length );
  }

  protected void computeDeadRegion()
  {
    double ballPercent = getBallPercent();
    double deadW = boxW * ballPercent;
    double deadH = boxH * ballPercent;
    double deadX = boxW/2 - deadW/2;
    double deadY = boxH/2 - deadH/2;

    deadRegion = new RectGeom( deadX, deadY, deadW, deadH );
  }

  /**
   * The slow ring is 65% of the box, e.g. 98 × 0.65 ≈ 63.7px square, centred.
   */
  protected void computeSlowRegion()
  {
		double slowW = boxW * BVideoPanTiltJoystick.slowPercent;
		double slowH = boxH * BVideoPanTiltJoystick.slowPercent;
		double slowX = boxW/2 - slowW/2;
		double slowY = boxH/2 - slowH/2;

    slowRegion = new RectGeom( slowX, slowY, slowW, slowH );
  }

  protected void computeMediumRegion()
  {
    mediumRegion = new RectGeom( boxX, boxY, boxW, boxH );
  }

  /**
   * Override from {@link javax.baja.ui.BWidget#mouseReleased(javax.baja.ui.event.BMouseEvent)}.
   * <p>
   * Resets the joystick once the mouse is released.
   *
   * @param event the mouse released event.
   */
  public synchronized void mouseReleased( BMouseEvent event )
  {
    mouseX = event.getX();
    mouseY = event.getY();

    handleMouseReleased();
    repaint();
  }

  protected void handleMouseReleased()
  {
    // Reset the joystick state.
    joystickState = 0;

    // Reset the speed value.
    speed = BVideoPanTiltJoystick.SPEED_NONE;

    // Reset the direction value.
    direction = -1;

    // Reset the pan tilt action value.
    panTiltAction = BVideoPanTiltEnum.none;

    // Cancel the pending keep-down check and tell listeners to stop moving.
    if (checkMouseStillPressedTicket != null)
    {
      // The stop (none) is fired only if a ticket was ever scheduled, which means a drag happened.
      // A click without a drag fires nothing.
      checkMouseStillPressedTicket.cancel();
      fireMove( panTiltAction );
    }
  }

  /**
   * Called when a mouseEntered event is processed for this widget.
   *
   * @param event  the mouse entered event.
   */
  public void mouseEntered(BMouseEvent event)
  {
		BWidgetShell shell = getShell();
   	if( shell != null )
   	{
    	setMouseCursor( MouseCursor.grabHand );
    }

    this.mouseOverWidget = true;
	  repaint();
  }

  /**
   * Called when a mouseExited event is processed for this widget.
   *
   * @param event  the mouse exited event.
   */
  public void mouseExited(BMouseEvent event)
  {
		BWidgetShell shell = getShell();
  	if( shell != null )
  	{
    	setMouseCursor( MouseCursor.normal );
    }

    this.mouseOverWidget = false;
	  repaint();
  }

  /**
   * Called when a mouseDragged event is processed for this widget.
   *
   * @param event  the mouse dragged event.
   */
  public synchronized void mouseDragged(BMouseEvent event)
  {
    // mouseDragged is synchronized, like mouseReleased and the async check. These fields are not
    // written while either of those is running.
    mouseX = event.getX();
    mouseY = event.getY();
    // The prior state and action are saved before they are recomputed. They decide below whether
    // listeners must be told about a change.
    int priorJoystickState = joystickState;
    BVideoPanTiltEnum priorPanTiltAction = panTiltAction;

    // Assume it is being dragged since we are processing a mouse dragged event.
    joystickState = BVideoPanTiltJoystick.STATE_DRAGGING_BALL;

    // Compute/get the related information that has to be updated.
    speed = computeSpeed();
    // Direction is taken from the ball centre. This only works because computeSpeed, called on the
    // line before, has already moved the ball to the new mouse position.
    direction = computeDirection();
    panTiltAction = computePanTiltAction();

    // If this is the very first movement or the action changed, then tell
    //   listeners the new movement.
    if( priorJoystickState < BVideoPanTiltJoystick.STATE_DRAGGING_BALL || priorPanTiltAction != panTiltAction )
    {
    	if (checkMouseStillPressedTicket != null)
			{
      	// The old ticket is cancelled, so the next check is scheduled afresh from this change.
      	checkMouseStillPressedTicket.cancel();
			}

      fireMove( panTiltAction );
    }

    // Does this need to be rescheduled (because it's null the first time, or expired)?
    if( checkMouseStillPressedTicket == null || checkMouseStillPressedTicket.isExpired() )
    {
      checkMouseStillPressedTicket = Clock.schedule(this, getKeepDownInterval(), checkMouseStillPressed, null);
    }

    repaint();
  }

  protected int computeSpeed()
  {
    // Side effect: the ball is repositioned and clamped here, before the region tests and before
    // computeDirection.
    computeBallCoordinates();

    // Calculate current speed value.
    if( deadRegion.contains( mouseX, mouseY ) )
    {
      // Mouse is in dead region (speed none).
      return BVideoPanTiltJoystick.SPEED_NONE;
    }
    else if( slowRegion.contains( mouseX, mouseY ) )
    {
      // Mouse is in slow region (speed slow).
      return BVideoPanTiltJoystick.SPEED_SLOW;
    }
    else if( mediumRegion.contains( mouseX, mouseY ) )
    {
      // Mouse is in medium region (speed medium).
      return BVideoPanTiltJoystick.SPEED_MEDIUM;
    }

    // Mouse must be in maximum region so it's set fast.
    return BVideoPanTiltJoystick.SPEED_FAST;
  }

  /**
   * The return values follow a numeric keypad layout: 7 8 9 / 4 6 / 1 2 3. Centre 5 is never
   * returned; -1 means no region matched.
   */
  protected int computeDirection()
  {
    double ballMidX = ballX + ballW/2;
    double ballMidY = ballY + ballH/2;

    if( upperLeft.contains( ballMidX, ballMidY ) )      // Upper left.
    {
      return 7;
    }
    else if( upper.contains( ballMidX, ballMidY ) )     // Upper middle.
    {
      return 8;
    }
    else if( upperRight.contains( ballMidX, ballMidY ) )    // Upper right.
    {
      return 9;
    }
    else if( left.contains( ballMidX, ballMidY ) )      // Left.
    {
      return 4;
    }
    else if( right.contains( ballMidX, ballMidY ) )     // Right.
    {
      return 6;
    }
    else if( lowerLeft.contains( ballMidX, ballMidY ) )     // Lower left.
    {
      return 1;
    }
    else if( lower.contains( ballMidX, ballMidY ) )     // Lower middle.
    {
      return 2;
    }
    else if( lowerRight.contains( ballMidX, ballMidY ) )    // Lower right.
    {
      return 3;
    }

    // Only gets here if the ball center is in none of the 8 regions.
    return -1;
  }

  /**
   * Any direction outside the eight keypad values throws. This can happen if the ball centre lands
   * outside every polygon while the speed is not none.
   */
  protected BVideoPanTiltEnum computePanTiltActionSlow()
  {
    switch (direction)
    {
      case 2:  // Lower middle.
        return BVideoPanTiltEnum.tiltDownSlow;

      case 8:  // Upper middle.
        return BVideoPanTiltEnum.tiltUpSlow;

      case 4:  // Pan to Left.
        return BVideoPanTiltEnum.panLeftSlow;

      case 6:  // Pan to Right.
        return BVideoPanTiltEnum.panRightSlow;

      case 7:  // Upper left.
        return BVideoPanTiltEnum.panLeftTiltUpSlow;

      case 9:  // Upper right.
        return BVideoPanTiltEnum.panRightTiltUpSlow;

      case 1:  // Lower left.
        return BVideoPanTiltEnum.panLeftTiltDownSlow;

      case 3:  // Lower right.
        return BVideoPanTiltEnum.panRightTiltDownSlow;

      default:
        throw new IllegalStateException("Unrecognized direction index (" +direction+ ") for speed index SPEED_SLOW (" +speed+ ").");
    }
  }

  protected BVideoPanTiltEnum computePanTiltActionMedium()
  {
    switch (direction)
    {
      case 2:  // Lower middle.
        return BVideoPanTiltEnum.tiltDownMedium;

      case 8:  // Upper middle.
        return BVideoPanTiltEnum.tiltUpMedium;

      case 4:  // Pan to Left.
        return BVideoPanTiltEnum.panLeftMedium;

      case 6:  // Pan to Right.
        return BVideoPanTiltEnum.panRightMedium;

      case 7:  // Upper left.
        return BVideoPanTiltEnum.panLeftTiltUpMedium;

      case 9:  // Upper right.
        return BVideoPanTiltEnum.panRightTiltUpMedium;

      case 1:  // Lower left.
        return BVideoPanTiltEnum.panLeftTiltDownMedium;

      case 3:  // Lower right.
        return BVideoPanTiltEnum.panRightTiltDownMedium;

      default:
        throw new IllegalStateException("Unrecognized direction index (" +direction+ ") for speed index SPEED_MEDIUM (" +speed+ ").");
    }
  }

  protected BVideoPanTiltEnum computePanTiltActionFast()
  {
    switch (direction)
    {
      case 2:  // Lower middle.
        return BVideoPanTiltEnum.tiltDownFast;

      case 8:  // Upper middle.
        return BVideoPanTiltEnum.tiltUpFast;

      case 4:  // Pan to Left.
        return BVideoPanTiltEnum.panLeftFast;

      case 6:  // Pan to Right.
        return BVideoPanTiltEnum.panRightFast;

      case 7:  // Upper left.
        return BVideoPanTiltEnum.panLeftTiltUpFast;

      case 9:  // Upper right.
        return BVideoPanTiltEnum.panRightTiltUpFast;

      case 1:  // Lower left.
        return BVideoPanTiltEnum.panLeftTiltDownFast;

      case 3:  // Lower right.
        return BVideoPanTiltEnum.panRightTiltDownFast;

      default:
        throw new IllegalStateException("Unrecognized direction index (" +direction+ ") for speed index SPEED_FAST (" +speed+ ").");
    }
  }

  /**
   * SPEED_NONE (dead zone) always maps to none, whatever the direction. Only slow, medium and fast
   * look at the direction.
   */
  protected BVideoPanTiltEnum computePanTiltAction()
  {
    if (joystickState >= BVideoPanTiltJoystick.STATE_DRAGGING_BALL)
    {
      switch( speed )
      {
        case BVideoPanTiltJoystick.SPEED_NONE:
          return BVideoPanTiltEnum.none;

        case BVideoPanTiltJoystick.SPEED_SLOW:
          return computePanTiltActionSlow();

        case BVideoPanTiltJoystick.SPEED_MEDIUM:
          return computePanTiltActionMedium();

        case BVideoPanTiltJoystick.SPEED_FAST:
          return computePanTiltActionFast();

        default:
          throw new IllegalStateException("Unrecognized speed index (" +speed+ ").");
      }
    }
    else // joystickState < BVideoPanTiltJoystick.STATE_DRAGGING_BALL
    {
      return BVideoPanTiltEnum.none;
    }
  }

  /**
   * Percentage (in decimal format) of the slow region.
   */
  private static final double slowPercent = 0.65;

  /**
   * Cap style of the solid pen.
   */
  private static final int cap = 102;

  /**
   * Join style of the solid pen.
   */
  private static final int join = 203;

  /**
   * Pen used to outline the joystick while moving.
   */
  private static final BPen solidPen = BPen.make( 1.0, cap, join, null );

  public static final int STATE_IDLE = 0;
  public static final int STATE_DRAGGING_BALL = STATE_IDLE + 1;

  public static final int SPEED_NONE = 0;
  public static final int SPEED_SLOW = SPEED_NONE + 1;
  public static final int SPEED_MEDIUM = SPEED_NONE + 2;
  public static final int SPEED_FAST = SPEED_NONE + 3;

  protected int joystickState = 0;

  protected double mouseX = 0;
  protected double mouseY = 0;

  protected double boxX;
  protected double boxY;
  protected double boxW;
  protected double boxH;
  protected double ballX;
  protected double ballY;
  protected double ballW;
  protected double ballH;

  protected BBrush ballBrush;

  protected int speed = -1;
  protected int direction = -1;

  protected BVideoPanTiltEnum panTiltAction = null;

  protected PolygonGeom upperLeft;
  protected PolygonGeom upper;
  protected PolygonGeom upperRight;
  protected PolygonGeom left;
  protected PolygonGeom right;
  protected PolygonGeom lowerLeft;
  protected PolygonGeom lower;
  protected PolygonGeom lowerRight;
  protected RectGeom deadRegion;
  protected RectGeom slowRegion;
  protected RectGeom mediumRegion;

  /**
   * Whether the mouse is currently over the widget.
   */
  protected boolean mouseOverWidget;

  public Clock.Ticket checkMouseStillPressedTicket = null;

  /**
   * Static, so every joystick instance shares one queue and one worker thread. Keep-down checks
   * from all widgets are run one at a time, in order.
   */
  public static Queue movementProcessingQueue = new Queue();
  public static Worker movementProcessingWorker = new Worker( movementProcessingQueue );

  static
  {
    // The worker starts when the class loads. Any doCheckMouseStillPressed call made before then
    // would only sit in the queue.
    movementProcessingWorker.start( "BVideoPanTiltJoystick:worker" );
  }
}
