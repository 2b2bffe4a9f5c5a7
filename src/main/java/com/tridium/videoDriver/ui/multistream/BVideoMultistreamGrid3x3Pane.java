package com.tridium.videoDriver.ui.multistream;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BPane;

/**
 * BVideoMultistreamGrid3x3Pane contains 9 video streams in a 3x3 layout.
 *
 */
public class BVideoMultistreamGrid3x3Pane
  extends BPane
{
////////////////////////////////////////////////////////////////
// Property "row1Col1"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the widget.
   * Row1Col1 is the top left box of this layout.
   * @see #getRow1Col1
   * @see #setRow1Col1
   */
  public static final Property row1Col1 = newProperty(0, new BNullWidget(), null);

  /**
   * Get the widget.
   * Row1Col1 is the top left box of this layout.
   * @see #row1Col1
   */
  public BWidget getRow1Col1() { return (BWidget)get(row1Col1); }

  /**
   * Set the widget.
   * Row1Col1 is the top left box of this layout.
   * @see #row1Col1
   */
  public void setRow1Col1(BWidget v) { set(row1Col1, v, null); }

////////////////////////////////////////////////////////////////
// Property "row1Col2"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the widget.
   * Row1Col2 is the top middle box of this layout.
   * @see #getRow1Col2
   * @see #setRow1Col2
   */
  public static final Property row1Col2 = newProperty(0, new BNullWidget(), null);

  /**
   * Get the widget.
   * Row1Col2 is the top middle box of this layout.
   * @see #row1Col2
   */
  public BWidget getRow1Col2() { return (BWidget)get(row1Col2); }

  /**
   * Set the widget.
   * Row1Col2 is the top middle box of this layout.
   * @see #row1Col2
   */
  public void setRow1Col2(BWidget v) { set(row1Col2, v, null); }

////////////////////////////////////////////////////////////////
// Property "row1Col3"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the widget.
   * Row1Col3 is the top right box of this layout.
   * @see #getRow1Col3
   * @see #setRow1Col3
   */
  public static final Property row1Col3 = newProperty(0, new BNullWidget(), null);

  /**
   * Get the widget.
   * Row1Col3 is the top right box of this layout.
   * @see #row1Col3
   */
  public BWidget getRow1Col3() { return (BWidget)get(row1Col3); }

  /**
   * Set the widget.
   * Row1Col3 is the top right box of this layout.
   * @see #row1Col3
   */
  public void setRow1Col3(BWidget v) { set(row1Col3, v, null); }

////////////////////////////////////////////////////////////////
// Property "row2Col1"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the widget.
   * Row2Col1 is the middle left box of this layout.
   * @see #getRow2Col1
   * @see #setRow2Col1
   */
  public static final Property row2Col1 = newProperty(0, new BNullWidget(), null);

  /**
   * Get the widget.
   * Row2Col1 is the middle left box of this layout.
   * @see #row2Col1
   */
  public BWidget getRow2Col1() { return (BWidget)get(row2Col1); }

  /**
   * Set the widget.
   * Row2Col1 is the middle left box of this layout.
   * @see #row2Col1
   */
  public void setRow2Col1(BWidget v) { set(row2Col1, v, null); }

////////////////////////////////////////////////////////////////
// Property "row2Col2"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the widget.
   * Row2Col2 is the middle box of this layout.
   * @see #getRow2Col2
   * @see #setRow2Col2
   */
  public static final Property row2Col2 = newProperty(0, new BNullWidget(), null);

  /**
   * Get the widget.
   * Row2Col2 is the middle box of this layout.
   * @see #row2Col2
   */
  public BWidget getRow2Col2() { return (BWidget)get(row2Col2); }

  /**
   * Set the widget.
   * Row2Col2 is the middle box of this layout.
   * @see #row2Col2
   */
  public void setRow2Col2(BWidget v) { set(row2Col2, v, null); }

////////////////////////////////////////////////////////////////
// Property "row2Col3"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the widget.
   * Row2Col3 is the middle right box of this layout.
   * @see #getRow2Col3
   * @see #setRow2Col3
   */
  public static final Property row2Col3 = newProperty(0, new BNullWidget(), null);

  /**
   * Get the widget.
   * Row2Col3 is the middle right box of this layout.
   * @see #row2Col3
   */
  public BWidget getRow2Col3() { return (BWidget)get(row2Col3); }

  /**
   * Set the widget.
   * Row2Col3 is the middle right box of this layout.
   * @see #row2Col3
   */
  public void setRow2Col3(BWidget v) { set(row2Col3, v, null); }

////////////////////////////////////////////////////////////////
// Property "row3Col1"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the widget.
   * Row3Col1 is the bottom left box of this layout.
   * @see #getRow3Col1
   * @see #setRow3Col1
   */
  public static final Property row3Col1 = newProperty(0, new BNullWidget(), null);

  /**
   * Get the widget.
   * Row3Col1 is the bottom left box of this layout.
   * @see #row3Col1
   */
  public BWidget getRow3Col1() { return (BWidget)get(row3Col1); }

  /**
   * Set the widget.
   * Row3Col1 is the bottom left box of this layout.
   * @see #row3Col1
   */
  public void setRow3Col1(BWidget v) { set(row3Col1, v, null); }

////////////////////////////////////////////////////////////////
// Property "row3Col2"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the widget.
   * Row3Col2 is the bottom middle box of this layout.
   * @see #getRow3Col2
   * @see #setRow3Col2
   */
  public static final Property row3Col2 = newProperty(0, new BNullWidget(), null);

  /**
   * Get the widget.
   * Row3Col2 is the bottom middle box of this layout.
   * @see #row3Col2
   */
  public BWidget getRow3Col2() { return (BWidget)get(row3Col2); }

  /**
   * Set the widget.
   * Row3Col2 is the bottom middle box of this layout.
   * @see #row3Col2
   */
  public void setRow3Col2(BWidget v) { set(row3Col2, v, null); }

////////////////////////////////////////////////////////////////
// Property "row3Col3"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the widget.
   * Row3Col3 is the bottom right box of this layout.
   * @see #getRow3Col3
   * @see #setRow3Col3
   */
  public static final Property row3Col3 = newProperty(0, new BNullWidget(), null);

  /**
   * Get the widget.
   * Row3Col3 is the bottom right box of this layout.
   * @see #row3Col3
   */
  public BWidget getRow3Col3() { return (BWidget)get(row3Col3); }

  /**
   * Set the widget.
   * Row3Col3 is the bottom right box of this layout.
   * @see #row3Col3
   */
  public void setRow3Col3(BWidget v) { set(row3Col3, v, null); }

////////////////////////////////////////////////////////////////
// BType
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoMultistreamGrid3x3Pane.class);

////////////////////////////////////////////////
// LAYOUT
////////////////////////////////////////////////

  @Override
  public void doLayout(BWidget[] children)
  {
    // The base pane layout runs first, and the nine cell bounds set below then take precedence.
    super.doLayout(children);

    double w = getWidth();
    double h = getHeight();

    // Every cell is a third of the pane in each direction, with offsets at 0, one third and two
    // thirds. For example, a 900x600 pane gives 300x200 cells at x values 0, 300 and 600 and y
    // values 0, 200 and 400.
    getRow1Col1().setBounds(             0,              0,    w / 3,    h / 3);
    getRow1Col2().setBounds(         w / 3,              0,    w / 3,    h / 3);
    // The multiply happens before the divide, so the offset is exactly two thirds of the width.
    // The arithmetic is in doubles, so widths not divisible by three still leave the cells
    // touching.
    getRow1Col3().setBounds( 2 * w / 3    ,              0,    w / 3,    h / 3);
    getRow2Col1().setBounds(             0,     h / 3    ,    w / 3,    h / 3);
    getRow2Col2().setBounds(         w / 3,     h / 3    ,    w / 3,    h / 3);
    getRow2Col3().setBounds( 2 * w / 3    ,     h / 3    ,    w / 3,    h / 3);
    // The bottom row starts at two thirds of the height, so it ends exactly at the pane's bottom
    // edge.
    getRow3Col1().setBounds(             0, 2 * h / 3,     w / 3,    h / 3);
    getRow3Col2().setBounds(         w / 3, 2 * h / 3,     w / 3,    h / 3);
    getRow3Col3().setBounds( 2 * w / 3    , 2 * h / 3,     w / 3,    h / 3);
  }
}
