// Stand-in for the framework's pane laying its children in a grid of columns (javax.baja.ui.pane).
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BGridPane extends BPane
{
  public BGridPane() { this(2); }
  public BGridPane(int columnCount) { this.columnCount = columnCount; }
  public BGridPane(int columnCount, BWidget[] children)
  {
    this(columnCount);
    for (BWidget w : children) add(null, w);
  }

  public int getColumnCount() { return columnCount; }
  public String describe() { return columnCount + " columns"; }
  /** A grid wrapping one widget passes entered text to it. */
  public void enterText(String text)
  {
    BWidget[] kids = getChildren(BWidget.class);
    if (kids.length != 1) super.enterText(text);
    else kids[0].enterText(text);
  }

  private int columnCount;

  public void setColumnCount(int columnCount) { this.columnCount = columnCount; }
  /**
   * These layout setters are empty here; the framework's grid applies them.
   */
  public void setHalign(javax.baja.ui.enums.BHalign a) {}
  public void setValign(javax.baja.ui.enums.BValign a) {}
  public void setColumnAlign(javax.baja.ui.enums.BHalign a) {}
  public void setRowAlign(javax.baja.ui.enums.BValign a) {}
  public void setStretchColumn(int column) {}
  public void setColumnGap(double gap) {}
  public void setRowGap(double gap) {}
  public void setColorRows(boolean b) {}
  public void setUniformColumnWidth(boolean b) {}

  public static final Type TYPE = Sys.loadType(BGridPane.class);
  public Type getType() { return TYPE; }
}
