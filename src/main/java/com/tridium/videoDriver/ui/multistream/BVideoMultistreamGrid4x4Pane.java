package com.tridium.videoDriver.ui.multistream;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BPane;

/**
 * BVideoMultistreamGrid4x4Pane contains 16 video streams in a 4x4 layout.
 *
 */
public class BVideoMultistreamGrid4x4Pane
  extends BPane
{
////////////////////////////////////////////////////////////////
// Property "row1Col1"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the widget.
   * Row1Col1 is the container in the first row, first column of this layout.
   * @see #getRow1Col1
   * @see #setRow1Col1
   */
  public static final Property row1Col1 = newProperty(0, new BNullWidget(), null);

  /**
   * Get the widget.
   * Row1Col1 is the container in the first row, first column of this layout.
   * @see #row1Col1
   */
  public BWidget getRow1Col1() { return (BWidget)get(row1Col1); }

  /**
   * Set the widget.
   * Row1Col1 is the container in the first row, first column of this layout.
   * @see #row1Col1
   */
  public void setRow1Col1(BWidget v) { set(row1Col1, v, null); }

////////////////////////////////////////////////////////////////
// Property "row1Col2"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the widget.
   * Row1Col2 is the container in the first row, second column of this layout.
   * @see #getRow1Col2
   * @see #setRow1Col2
   */
  public static final Property row1Col2 = newProperty(0, new BNullWidget(), null);

  /**
   * Get the widget.
   * Row1Col2 is the container in the first row, second column of this layout.
   * @see #row1Col2
   */
  public BWidget getRow1Col2() { return (BWidget)get(row1Col2); }

  /**
   * Set the widget.
   * Row1Col2 is the container in the first row, second column of this layout.
   * @see #row1Col2
   */
  public void setRow1Col2(BWidget v) { set(row1Col2, v, null); }

////////////////////////////////////////////////////////////////
// Property "row1Col3"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the widget.
   * Row1Col3 is the container in the first row, third column of this layout.
   * @see #getRow1Col3
   * @see #setRow1Col3
   */
  public static final Property row1Col3 = newProperty(0, new BNullWidget(), null);

  /**
   * Get the widget.
   * Row1Col3 is the container in the first row, third column of this layout.
   * @see #row1Col3
   */
  public BWidget getRow1Col3() { return (BWidget)get(row1Col3); }

  /**
   * Set the widget.
   * Row1Col3 is the container in the first row, third column of this layout.
   * @see #row1Col3
   */
  public void setRow1Col3(BWidget v) { set(row1Col3, v, null); }

////////////////////////////////////////////////////////////////
// Property "row1Col4"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the widget.
   * Row1Col4 is the container in the first row, fourth column of this layout.
   * @see #getRow1Col4
   * @see #setRow1Col4
   */
  public static final Property row1Col4 = newProperty(0, new BNullWidget(), null);

  /**
   * Get the widget.
   * Row1Col4 is the container in the first row, fourth column of this layout.
   * @see #row1Col4
   */
  public BWidget getRow1Col4() { return (BWidget)get(row1Col4); }

  /**
   * Set the widget.
   * Row1Col4 is the container in the first row, fourth column of this layout.
   * @see #row1Col4
   */
  public void setRow1Col4(BWidget v) { set(row1Col4, v, null); }

////////////////////////////////////////////////////////////////
// Property "row2Col1"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the widget.
   * Row2Col1 is the container in the second row, first column of this layout.
   * @see #getRow2Col1
   * @see #setRow2Col1
   */
  public static final Property row2Col1 = newProperty(0, new BNullWidget(), null);

  /**
   * Get the widget.
   * Row2Col1 is the container in the second row, first column of this layout.
   * @see #row2Col1
   */
  public BWidget getRow2Col1() { return (BWidget)get(row2Col1); }

  /**
   * Set the widget.
   * Row2Col1 is the container in the second row, first column of this layout.
   * @see #row2Col1
   */
  public void setRow2Col1(BWidget v) { set(row2Col1, v, null); }

////////////////////////////////////////////////////////////////
// Property "row2Col2"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the widget.
   * Row2Col2 is the container in the second row, second column of this layout.
   * @see #getRow2Col2
   * @see #setRow2Col2
   */
  public static final Property row2Col2 = newProperty(0, new BNullWidget(), null);

  /**
   * Get the widget.
   * Row2Col2 is the container in the second row, second column of this layout.
   * @see #row2Col2
   */
  public BWidget getRow2Col2() { return (BWidget)get(row2Col2); }

  /**
   * Set the widget.
   * Row2Col2 is the container in the second row, second column of this layout.
   * @see #row2Col2
   */
  public void setRow2Col2(BWidget v) { set(row2Col2, v, null); }

////////////////////////////////////////////////////////////////
// Property "row2Col3"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the widget.
   * Row2Col3 is the container in the second row, third column of this layout.
   * @see #getRow2Col3
   * @see #setRow2Col3
   */
  public static final Property row2Col3 = newProperty(0, new BNullWidget(), null);

  /**
   * Get the widget.
   * Row2Col3 is the container in the second row, third column of this layout.
   * @see #row2Col3
   */
  public BWidget getRow2Col3() { return (BWidget)get(row2Col3); }

  /**
   * Set the widget.
   * Row2Col3 is the container in the second row, third column of this layout.
   * @see #row2Col3
   */
  public void setRow2Col3(BWidget v) { set(row2Col3, v, null); }

////////////////////////////////////////////////////////////////
// Property "row2Col4"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the widget.
   * Row2Col4 is the container in the second row, fourth column of this layout.
   * @see #getRow2Col4
   * @see #setRow2Col4
   */
  public static final Property row2Col4 = newProperty(0, new BNullWidget(), null);

  /**
   * Get the widget.
   * Row2Col4 is the container in the second row, fourth column of this layout.
   * @see #row2Col4
   */
  public BWidget getRow2Col4() { return (BWidget)get(row2Col4); }

  /**
   * Set the widget.
   * Row2Col4 is the container in the second row, fourth column of this layout.
   * @see #row2Col4
   */
  public void setRow2Col4(BWidget v) { set(row2Col4, v, null); }

////////////////////////////////////////////////////////////////
// Property "row3Col1"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the widget.
   * Row3Col1 is the container in the third row, first column of this layout.
   * @see #getRow3Col1
   * @see #setRow3Col1
   */
  public static final Property row3Col1 = newProperty(0, new BNullWidget(), null);

  /**
   * Get the widget.
   * Row3Col1 is the container in the third row, first column of this layout.
   * @see #row3Col1
   */
  public BWidget getRow3Col1() { return (BWidget)get(row3Col1); }

  /**
   * Set the widget.
   * Row3Col1 is the container in the third row, first column of this layout.
   * @see #row3Col1
   */
  public void setRow3Col1(BWidget v) { set(row3Col1, v, null); }

////////////////////////////////////////////////////////////////
// Property "row3Col2"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the widget.
   * Row3Col2 is the container in the third row, second column of this layout.
   * @see #getRow3Col2
   * @see #setRow3Col2
   */
  public static final Property row3Col2 = newProperty(0, new BNullWidget(), null);

  /**
   * Get the widget.
   * Row3Col2 is the container in the third row, second column of this layout.
   * @see #row3Col2
   */
  public BWidget getRow3Col2() { return (BWidget)get(row3Col2); }

  /**
   * Set the widget.
   * Row3Col2 is the container in the third row, second column of this layout.
   * @see #row3Col2
   */
  public void setRow3Col2(BWidget v) { set(row3Col2, v, null); }

////////////////////////////////////////////////////////////////
// Property "row3Col3"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the widget.
   * Row3Col3 is the container in the third row, third column of this layout.
   * @see #getRow3Col3
   * @see #setRow3Col3
   */
  public static final Property row3Col3 = newProperty(0, new BNullWidget(), null);

  /**
   * Get the widget.
   * Row3Col3 is the container in the third row, third column of this layout.
   * @see #row3Col3
   */
  public BWidget getRow3Col3() { return (BWidget)get(row3Col3); }

  /**
   * Set the widget.
   * Row3Col3 is the container in the third row, third column of this layout.
   * @see #row3Col3
   */
  public void setRow3Col3(BWidget v) { set(row3Col3, v, null); }

////////////////////////////////////////////////////////////////
// Property "row3Col4"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the widget.
   * Row3Col4 is the container in the third row, fourth column of this layout.
   * @see #getRow3Col4
   * @see #setRow3Col4
   */
  public static final Property row3Col4 = newProperty(0, new BNullWidget(), null);

  /**
   * Get the widget.
   * Row3Col4 is the container in the third row, fourth column of this layout.
   * @see #row3Col4
   */
  public BWidget getRow3Col4() { return (BWidget)get(row3Col4); }

  /**
   * Set the widget.
   * Row3Col4 is the container in the third row, fourth column of this layout.
   * @see #row3Col4
   */
  public void setRow3Col4(BWidget v) { set(row3Col4, v, null); }

////////////////////////////////////////////////////////////////
// Property "row4Col1"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the widget.
   * Row4Col1 is the container in the fourth row, first column of this layout.
   * @see #getRow4Col1
   * @see #setRow4Col1
   */
  public static final Property row4Col1 = newProperty(0, new BNullWidget(), null);

  /**
   * Get the widget.
   * Row4Col1 is the container in the fourth row, first column of this layout.
   * @see #row4Col1
   */
  public BWidget getRow4Col1() { return (BWidget)get(row4Col1); }

  /**
   * Set the widget.
   * Row4Col1 is the container in the fourth row, first column of this layout.
   * @see #row4Col1
   */
  public void setRow4Col1(BWidget v) { set(row4Col1, v, null); }

////////////////////////////////////////////////////////////////
// Property "row4Col2"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the widget.
   * Row4Col2 is the container in the fourth row, second column of this layout.
   * @see #getRow4Col2
   * @see #setRow4Col2
   */
  public static final Property row4Col2 = newProperty(0, new BNullWidget(), null);

  /**
   * Get the widget.
   * Row4Col2 is the container in the fourth row, second column of this layout.
   * @see #row4Col2
   */
  public BWidget getRow4Col2() { return (BWidget)get(row4Col2); }

  /**
   * Set the widget.
   * Row4Col2 is the container in the fourth row, second column of this layout.
   * @see #row4Col2
   */
  public void setRow4Col2(BWidget v) { set(row4Col2, v, null); }

////////////////////////////////////////////////////////////////
// Property "row4Col3"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the widget.
   * Row4Col3 is the container in the fourth row, third column of this layout.
   * @see #getRow4Col3
   * @see #setRow4Col3
   */
  public static final Property row4Col3 = newProperty(0, new BNullWidget(), null);

  /**
   * Get the widget.
   * Row4Col3 is the container in the fourth row, third column of this layout.
   * @see #row4Col3
   */
  public BWidget getRow4Col3() { return (BWidget)get(row4Col3); }

  /**
   * Set the widget.
   * Row4Col3 is the container in the fourth row, third column of this layout.
   * @see #row4Col3
   */
  public void setRow4Col3(BWidget v) { set(row4Col3, v, null); }

////////////////////////////////////////////////////////////////
// Property "row4Col4"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the widget.
   * Row4Col4 is the container in the fourth row, fourth column of this layout.
   * @see #getRow4Col4
   * @see #setRow4Col4
   */
  public static final Property row4Col4 = newProperty(0, new BNullWidget(), null);

  /**
   * Get the widget.
   * Row4Col4 is the container in the fourth row, fourth column of this layout.
   * @see #row4Col4
   */
  public BWidget getRow4Col4() { return (BWidget)get(row4Col4); }

  /**
   * Set the widget.
   * Row4Col4 is the container in the fourth row, fourth column of this layout.
   * @see #row4Col4
   */
  public void setRow4Col4(BWidget v) { set(row4Col4, v, null); }

////////////////////////////////////////////////////////////////
// BType
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoMultistreamGrid4x4Pane.class);

////////////////////////////////////////////////
// LAYOUT
////////////////////////////////////////////////

  @Override
  public void doLayout(BWidget[] children)
  {
    // The base pane layout runs first, and the sixteen cell bounds set below then take precedence.
    super.doLayout(children);

    double width = getWidth();
    double height = getHeight();

    // The cell size is computed once, and every offset is a multiple of it. For example, an
    // 800x600 pane gives 200x150 cells, with x offsets 0, 200, 400 and 600 and y offsets 0, 150,
    // 300 and 450. Because the values are doubles, sizes not divisible by four still tile the pane
    // exactly with no gaps or overlaps.
    double w = width / 4;
    double h = height / 4;

    // Each row sits at its own y offset. Columns step across by one cell width, so the fourth
    // column ends at the pane's right edge.
    getRow1Col1().setBounds( 0,         0,  w, h);
    getRow1Col2().setBounds( w,         0,  w, h);
    getRow1Col3().setBounds( 2 * w,     0,  w, h);
    getRow1Col4().setBounds( 3 * w,     0,  w, h);
    getRow2Col1().setBounds( 0,         h,  w, h);
    getRow2Col2().setBounds( w,         h,  w, h);
    getRow2Col3().setBounds( 2 * w,     h,  w, h);
    getRow2Col4().setBounds( 3 * w,     h,  w, h);
    getRow3Col1().setBounds( 0,     2 * h,  w, h);
    getRow3Col2().setBounds( w,     2 * h,  w, h);
    getRow3Col3().setBounds( 2 * w, 2 * h,  w, h);
    getRow3Col4().setBounds( 3 * w, 2 * h,  w, h);
    // The last row starts at three cell heights, so it ends at the pane's bottom edge.
    getRow4Col1().setBounds( 0,     3 * h,  w, h);
    getRow4Col2().setBounds( w,     3 * h,  w, h);
    getRow4Col3().setBounds( 2 * w ,3 * h,  w, h);
    getRow4Col4().setBounds( 3 * w ,3 * h,  w, h);
  }
}
