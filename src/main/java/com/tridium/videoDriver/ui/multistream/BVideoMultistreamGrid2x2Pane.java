package com.tridium.videoDriver.ui.multistream;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BPane;

/**
 * BVideoMultistreamGrid2x2Pane contains four video streams in a 2x2 layout.
 *
 */
public class BVideoMultistreamGrid2x2Pane
  extends BPane
{
////////////////////////////////////////////////////////////////
// Property "row1Col1"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the widget.
   * Row1Col1 is the top left quadrant of this layout.
   * @see #getRow1Col1
   * @see #setRow1Col1
   */
  public static final Property row1Col1 = newProperty(0, new BNullWidget(), null);

  /**
   * Get the widget.
   * Row1Col1 is the top left quadrant of this layout.
   * @see #row1Col1
   */
  public BWidget getRow1Col1() { return (BWidget)get(row1Col1); }

  /**
   * Set the widget.
   * Row1Col1 is the top left quadrant of this layout.
   * @see #row1Col1
   */
  public void setRow1Col1(BWidget v) { set(row1Col1, v, null); }

////////////////////////////////////////////////////////////////
// Property "row1Col2"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the widget.
   * Row1Col2 is the top right quadrant of this layout.
   * @see #getRow1Col2
   * @see #setRow1Col2
   */
  public static final Property row1Col2 = newProperty(0, new BNullWidget(), null);

  /**
   * Get the widget.
   * Row1Col2 is the top right quadrant of this layout.
   * @see #row1Col2
   */
  public BWidget getRow1Col2() { return (BWidget)get(row1Col2); }

  /**
   * Set the widget.
   * Row1Col2 is the top right quadrant of this layout.
   * @see #row1Col2
   */
  public void setRow1Col2(BWidget v) { set(row1Col2, v, null); }

////////////////////////////////////////////////////////////////
// Property "row2Col1"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the widget.
   * Row2Col1 is the bottom left quadrant of this layout.
   * @see #getRow2Col1
   * @see #setRow2Col1
   */
  public static final Property row2Col1 = newProperty(0, new BNullWidget(), null);

  /**
   * Get the widget.
   * Row2Col1 is the bottom left quadrant of this layout.
   * @see #row2Col1
   */
  public BWidget getRow2Col1() { return (BWidget)get(row2Col1); }

  /**
   * Set the widget.
   * Row2Col1 is the bottom left quadrant of this layout.
   * @see #row2Col1
   */
  public void setRow2Col1(BWidget v) { set(row2Col1, v, null); }

////////////////////////////////////////////////////////////////
// Property "row2Col2"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the widget.
   * Row2Col2 is the bottom right quadrant of this layout.
   * @see #getRow2Col2
   * @see #setRow2Col2
   */
  public static final Property row2Col2 = newProperty(0, new BNullWidget(), null);

  /**
   * Get the widget.
   * Row2Col2 is the bottom right quadrant of this layout.
   * @see #row2Col2
   */
  public BWidget getRow2Col2() { return (BWidget)get(row2Col2); }

  /**
   * Set the widget.
   * Row2Col2 is the bottom right quadrant of this layout.
   * @see #row2Col2
   */
  public void setRow2Col2(BWidget v) { set(row2Col2, v, null); }


////////////////////////////////////////////////////////////////
// BType
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoMultistreamGrid2x2Pane.class);

////////////////////////////////////////////////
// LAYOUT
////////////////////////////////////////////////

  @Override
  public void doLayout(BWidget[] children)
  {
    // The base pane layout runs first, and the four quadrant bounds set below then take
    // precedence.
    super.doLayout(children);

    double w = getWidth();
    double h = getHeight();

    // Every quadrant is half the pane in each direction. For example, an 800x600 pane gives four
    // 400x300 cells, placed at x values 0 and 400 and y values 0 and 300. The values are doubles,
    // so odd sizes split evenly with no gap between cells.
    getRow1Col1().setBounds(     0,     0, w / 2, h / 2);
    getRow1Col2().setBounds( w / 2,     0, w / 2, h / 2);
    getRow2Col1().setBounds(     0, h / 2, w / 2, h / 2);
    getRow2Col2().setBounds( w / 2, h / 2, w / 2, h / 2);
  }
}
