// Stand-in for the framework's table cell renderer (javax.baja.ui.table): a cell's text is its value's text.
package javax.baja.ui.table;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;
import javax.baja.sys.BObject;

public class TableCellRenderer
{
  public static class Cell
  {
    public Cell(int row, int column, Object value) { this.row = row; this.column = column; this.value = value; }
    public final int row, column;
    public final Object value;
    public double width, height;
  }

  public String getCellText(Cell cell)
  {
    if (cell.value == null) return "";
    return cell.value instanceof BObject ? ((BObject)cell.value).toString(null) : cell.value.toString();
  }

  public BBrush getForeground(Cell cell) { return null; }
  public BBrush getSelectionForeground(Cell cell) { return null; }
  public BBrush getBackground(Cell cell) { return null; }
  public BBrush getSelectionBackground(Cell cell) { return null; }
  public double getPreferredCellWidth(Cell cell) { return 0; }
  /**
   * Paints nothing here; the framework's renderer draws the cell.
   */
  public void paintCell(Graphics g, Cell cell) {}
  public void paintCellBackground(Graphics g, Cell cell) {}

  public BTable getTable() { return table; }

  BTable table;
}
