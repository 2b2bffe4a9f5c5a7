/*
 * Builds a pan-tilt-zoom control pad on a square seven-by-seven grid: 24 arrow buttons, three
 * speeds in each of eight directions, around two zoom buttons. The constructor creates and adds
 * all of the buttons once. doLayout recomputes every button's bounds from the panel's current size
 * on each layout pass. Commands leave the panel through the move and zoom topics, which fireMove
 * and fireZoom fire with the given enum as the event.
 */
package com.tridium.videoDriver.ui.camera;

import com.tridium.videoDriver.enums.BVideoPanTiltEnum;
import com.tridium.videoDriver.enums.BVideoZoomEnum;
import com.tridium.videoDriver.ui.holdDownButton.BHoldDownButton;

import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BPane;

/**
 *
 *  Camera Control Panel for PTZ Cameras.
 */
public class BVideoPtzCtrlPanel
    extends BPane
{

////////////////////////////////////////////////////////////////
//  Topics
////////////////////////////////////////////////////////////////
  /** Fired when the user clicks a pan tilt arrow button */
  public static final Topic move = newTopic(0,null);
  /**
   * Fires move with the given pan-tilt value as the event and a null context.
   */
  public void fireMove( BVideoPanTiltEnum event )
  {
    fire(move, event, null);
  }

  /** Fired when the user clicks a zoom button */
  public static final Topic zoom = newTopic(0,null);
  /**
   * Zoom counterpart of fireMove; the zoom buttons are built with this same zoom topic.
   */
  public void fireZoom( BVideoZoomEnum event )
  {
    fire(zoom, event, null);
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  /**
   * Type for BVideoPtzCtrlPanel.
   */
  public static final Type TYPE = Sys.loadType(BVideoPtzCtrlPanel.class);

////////////////////////////////////////////////////////////////
//  Camera Buttons
////////////////////////////////////////////////////////////////

  /**
   * Panel with buttons for controlling the PTZ Cameras
   */
  public BVideoPtzCtrlPanel()
  {
    // The buttons exist from construction onward, so doLayout can set their bounds without null
    // checks.
    makePanTiltZoomButtons();
  }

  /**
   * Turns the cell coordinate of a diagonal button's centre into its top-left corner, because
   * diagonal buttons are one full cell wide; for example, 2.5 gives 2.0.
   */
  public double diamondPad(double cell)
  {
    return cell-.5;
  }

  /**
   * Centres a square button, shrunk by SQUARE_BUTTON_PERCENT_SMALLER, inside its cell by adding
   * half the shrinkage. With a 20-pixel cell this adds 20*0.25/2 = 2.5, leaving a 2.5-pixel gap on
   * each side of the 15-pixel button.
   */
  public double sqOffset(double o, double d)
  {
    return o+(d*SQUARE_BUTTON_PERCENT_SMALLER/2.0);
  }

  /**
   * Adds a quarter of the shrinkage, which matches the zoom buttons since they shrink by only half
   * as much. With a 20-pixel cell the inset is 1.25 and the width 17.5.
   */
  public double zmOffset(double o, double d)
  {
    return o+(d*SQUARE_BUTTON_PERCENT_SMALLER/4.0);
  }

  @Override
  public void doLayout( BWidget[] kids )
  {
    computePreferredSize();
    double w = this.getWidth();
    double h = this.getHeight();

    // Clamps the used area to a square whose side is the smaller dimension. Bounds start at the
    // top-left corner, so any extra width or height stays empty; for example, 200 by 140 is laid
    // out as 140 by 140.
    if( w > h )
      w = h;
    if( h > w )
      h = w;

    // seven cells across and down
    double ddW = w / 7.0;
    // Each cell is one seventh of the side, so 140 gives 20-pixel cells. The centre cell (column
    // and row 3) holds the zoom pair, and each direction's three buttons run out to the edges.
    double ddH = h / 7.0;

    double sqW = ddW - (ddW*SQUARE_BUTTON_PERCENT_SMALLER);
    double sqH = ddH - (ddH*SQUARE_BUTTON_PERCENT_SMALLER);

    // Zoom buttons shrink by half as much as arrow buttons, to 87.5% of a cell, and each later
    // takes half that height.
    double zmW = ddW - (ddW*SQUARE_BUTTON_PERCENT_SMALLER/2.0);
    double zmH = ddH - (ddH*SQUARE_BUTTON_PERCENT_SMALLER/2.0);

    //Diamond Buttons
    slow7.setBounds( diamondPad(2.5)*ddW, diamondPad(2.5)*ddH, ddW, ddH );
    // Diagonal buttons fill whole cells stepped 0.7 cells apart along the diagonal. With 20-pixel
    // cells slow7, medium7 and fast7 start at 40, 26 and 12, so slow7 ends at 60, the corner of
    // the centre cell.
    medium7.setBounds( diamondPad(1.8)*ddW, diamondPad(1.8)*ddH, ddW, ddH );
    fast7.setBounds( diamondPad(1.1)*ddW, diamondPad(1.1)*ddH, ddW, ddH );

    // The up buttons share column 3 and fill rows 0 to 2, with the fastest at the top edge.
    fast8.setBounds( sqOffset(3*ddW, ddW), sqOffset(0*ddH, ddH), sqW, sqH );
    medium8.setBounds( sqOffset(3*ddW, ddW), sqOffset(1*ddH, ddH), sqW, sqH );
    slow8.setBounds( sqOffset(3*ddW, ddW), sqOffset(2*ddH, ddH), sqW, sqH );

    // Mirror of the 7 group across the vertical centre line: slow9 starts at 80 and fast9 at 108,
    // ending 12 pixels from the right edge, just as fast7 starts 12 pixels in.
    slow9.setBounds( diamondPad(4.5)*ddW, diamondPad(2.5)*ddH, ddW, ddH );
    medium9.setBounds( diamondPad(5.2)*ddW, diamondPad(1.8)*ddH, ddW, ddH );
    fast9.setBounds( diamondPad(5.9)*ddW, diamondPad(1.1)*ddH, ddW, ddH );

    fast4.setBounds( sqOffset(0*ddW, ddW), sqOffset(3*ddH, ddH), sqW, sqH );
    medium4.setBounds( sqOffset(1*ddW, ddW), sqOffset(3*ddH, ddH), sqW, sqH );
    slow4.setBounds( sqOffset(2*ddW, ddW), sqOffset(3*ddH, ddH), sqW, sqH );

    //zoom buttons
    zoomInButton.setBounds( zmOffset(3*ddW, ddW), zmOffset(3*ddH, ddH), zmW, zmH/2.0 );
    // zoomIn takes the top half of the centre cell and zoomOut starts at row 3.5. With 20-pixel
    // cells they cover 61.25 to 70 and 71.25 to 80 vertically.
    zoomOutButton.setBounds( zmOffset(3*ddW, ddW), zmOffset(3.5*ddH, ddH), zmW, zmH/2.0 );

    // The right, down-left, down and down-right groups mirror those above, always keeping the slow
    // button nearest the centre.
    slow6.setBounds( sqOffset(4*ddW, ddW), sqOffset(3*ddH, ddH), sqW, sqH );
    medium6.setBounds( sqOffset(5*ddW, ddW), sqOffset(3*ddH, ddH), sqW, sqH );
    fast6.setBounds( sqOffset(6*ddW, ddW), sqOffset(3*ddH, ddH), sqW, sqH );

    slow1.setBounds( diamondPad(2.5)*ddW, diamondPad(4.5)*ddH, ddW, ddH );
    medium1.setBounds( diamondPad(1.8)*ddW, diamondPad(5.2)*ddH, ddW, ddH );
    fast1.setBounds( diamondPad(1.1)*ddW, diamondPad(5.9)*ddH, ddW, ddH );

    slow2.setBounds( sqOffset(3*ddW, ddW), sqOffset(4*ddH, ddH), sqW, sqH );
    medium2.setBounds( sqOffset(3*ddW, ddW), sqOffset(5*ddH, ddH), sqW, sqH );
    fast2.setBounds( sqOffset(3*ddW, ddW), sqOffset(6*ddH, ddH), sqW, sqH );

    slow3.setBounds( diamondPad(4.5)*ddW, diamondPad(4.5)*ddH, ddW, ddH );
    medium3.setBounds( diamondPad(5.2)*ddW, diamondPad(5.2)*ddH, ddW, ddH );
    fast3.setBounds( diamondPad(5.9)*ddW, diamondPad(5.9)*ddH, ddW, ddH );
  }

  /**
   * The last two integers of each arrow button pair with its speed and place. 3, 2 and 1 go with
   * the fast, medium and slow values. 1 to 9 follow where doLayout puts the button, as on a
   * numeric keypad: 7 top-left, 8 above, 9 top-right, 4 left, 6 right, and 1, 2, 3 along the
   * bottom.
   */
  public void makePanTiltZoomButtons()
  {
    add("fast7", fast7 = new BVideoPanTiltArrowButton(this, BVideoPanTiltEnum.panLeftTiltUpFast, BVideoPanTiltEnum.none, 3, 7), 4);
    add("fast8", fast8 = new BVideoPanTiltArrowButton(this, BVideoPanTiltEnum.tiltUpFast, BVideoPanTiltEnum.none, 3, 8), 4);
    add("fast9", fast9 = new BVideoPanTiltArrowButton(this, BVideoPanTiltEnum.panRightTiltUpFast, BVideoPanTiltEnum.none, 3, 9), 4);

    add("medium7", medium7 = new BVideoPanTiltArrowButton(this, BVideoPanTiltEnum.panLeftTiltUpMedium, BVideoPanTiltEnum.none, 2, 7), 4);
    add("medium8", medium8 = new BVideoPanTiltArrowButton(this, BVideoPanTiltEnum.tiltUpMedium, BVideoPanTiltEnum.none, 2, 8), 4);
    add("medium9", medium9 = new BVideoPanTiltArrowButton(this, BVideoPanTiltEnum.panRightTiltUpMedium, BVideoPanTiltEnum.none, 2, 9), 4);

    add("slow7", slow7 = new BVideoPanTiltArrowButton(this, BVideoPanTiltEnum.panLeftTiltUpSlow, BVideoPanTiltEnum.none, 1, 7), 4);
    add("slow8", slow8 = new BVideoPanTiltArrowButton(this, BVideoPanTiltEnum.tiltUpSlow, BVideoPanTiltEnum.none, 1, 8), 4);
    add("slow9", slow9 = new BVideoPanTiltArrowButton(this, BVideoPanTiltEnum.panRightTiltUpSlow, BVideoPanTiltEnum.none, 1, 9), 4);

    add("fast4", fast4 = new BVideoPanTiltArrowButton(this, BVideoPanTiltEnum.panLeftFast, BVideoPanTiltEnum.none, 3, 4), 4);
    add("medium4", medium4 = new BVideoPanTiltArrowButton(this, BVideoPanTiltEnum.panLeftMedium, BVideoPanTiltEnum.none, 2, 4), 4);
    add("slow4", slow4 = new BVideoPanTiltArrowButton(this, BVideoPanTiltEnum.panLeftSlow, BVideoPanTiltEnum.none, 1, 4), 4);

    // The zoom buttons are BHoldDownButtons rather than arrow buttons. Each is handed this panel,
    // the zoom topic, a medium zoom value, none and its label.
    add("zoomInButton",  zoomInButton = new BHoldDownButton(this, zoom, BVideoZoomEnum.zoomInMedium, BVideoZoomEnum.none, "+"),4);
    add("zoomOutButton",  zoomOutButton = new BHoldDownButton(this, zoom, BVideoZoomEnum.zoomOutMedium, BVideoZoomEnum.none, "-"),4);

    add("slow6", slow6 = new BVideoPanTiltArrowButton(this, BVideoPanTiltEnum.panRightSlow, BVideoPanTiltEnum.none, 1, 6), 4);
    add("medium6", medium6 = new BVideoPanTiltArrowButton(this, BVideoPanTiltEnum.panRightMedium, BVideoPanTiltEnum.none, 2, 6), 4);
    add("fast6", fast6 = new BVideoPanTiltArrowButton(this, BVideoPanTiltEnum.panRightFast, BVideoPanTiltEnum.none, 3, 6), 4);

    add("slow1", slow1 = new BVideoPanTiltArrowButton(this, BVideoPanTiltEnum.panLeftTiltDownSlow, BVideoPanTiltEnum.none, 1, 1), 4);
    add("slow2", slow2 = new BVideoPanTiltArrowButton(this, BVideoPanTiltEnum.tiltDownSlow, BVideoPanTiltEnum.none, 1, 2), 4);
    add("slow3", slow3 = new BVideoPanTiltArrowButton(this, BVideoPanTiltEnum.panRightTiltDownSlow, BVideoPanTiltEnum.none, 1, 3), 4);

    add("medium1", medium1 = new BVideoPanTiltArrowButton(this, BVideoPanTiltEnum.panLeftTiltDownMedium, BVideoPanTiltEnum.none, 2, 1), 4);
    add("medium2", medium2 = new BVideoPanTiltArrowButton(this, BVideoPanTiltEnum.tiltDownMedium, BVideoPanTiltEnum.none, 2, 2), 4);
    add("medium3", medium3 = new BVideoPanTiltArrowButton(this, BVideoPanTiltEnum.panRightTiltDownMedium, BVideoPanTiltEnum.none, 2, 3), 4);

    add("fast1", fast1 = new BVideoPanTiltArrowButton(this, BVideoPanTiltEnum.panLeftTiltDownFast, BVideoPanTiltEnum.none, 3, 1), 4);
    add("fast2", fast2 = new BVideoPanTiltArrowButton(this, BVideoPanTiltEnum.tiltDownFast, BVideoPanTiltEnum.none, 3, 2), 4);
    add("fast3", fast3 = new BVideoPanTiltArrowButton(this, BVideoPanTiltEnum.panRightTiltDownFast, BVideoPanTiltEnum.none, 3, 3), 4);
  }

////////////////////////////////////////////////////////////////
// Framework Override
////////////////////////////////////////////////////////////////

  @Override public BIcon getIcon()  { return icon; }
  private static final BIcon icon = BIcon.make( "module://videoDriver/icons/ptz.png" );

////////////////////////////////////////////////////////////////
//  Attributes
////////////////////////////////////////////////////////////////
  public final static double SQUARE_BUTTON_PERCENT_SMALLER = 0.25;

  /**
   * Each arrow button is named by its speed and keypad position, assigned in
   * makePanTiltZoomButtons and read by doLayout.
   */
  BVideoPanTiltArrowButton fast7;
  BVideoPanTiltArrowButton medium7;
  BVideoPanTiltArrowButton slow7;

  BVideoPanTiltArrowButton fast8;
  BVideoPanTiltArrowButton medium8;
  BVideoPanTiltArrowButton slow8;

  BVideoPanTiltArrowButton fast9;
  BVideoPanTiltArrowButton medium9;
  BVideoPanTiltArrowButton slow9;

  BVideoPanTiltArrowButton fast4;
  BVideoPanTiltArrowButton medium4;
  BVideoPanTiltArrowButton slow4;

  BVideoPanTiltArrowButton fast6;
  BVideoPanTiltArrowButton medium6;
  BVideoPanTiltArrowButton slow6;

  BVideoPanTiltArrowButton fast1;
  BVideoPanTiltArrowButton medium1;
  BVideoPanTiltArrowButton slow1;

  BVideoPanTiltArrowButton fast2;
  BVideoPanTiltArrowButton medium2;
  BVideoPanTiltArrowButton slow2;

  BVideoPanTiltArrowButton fast3;
  BVideoPanTiltArrowButton medium3;
  BVideoPanTiltArrowButton slow3;

  BHoldDownButton zoomInButton;
  BHoldDownButton zoomOutButton;
}
