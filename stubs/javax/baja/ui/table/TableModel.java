// Stand-in for the framework's table model: rows and columns of cells (javax.baja.ui.table).
package javax.baja.ui.table;

import javax.baja.gx.BImage;

public abstract class TableModel
{
  public abstract int getRowCount();
  public abstract int getColumnCount();
  public abstract String getColumnName(int col);
  public abstract Object getValueAt(int row, int col);
  public BImage getRowIcon(int row) { return null; }
  public boolean isColumnSortable(int col) { return false; }
  public void sortByColumn(int col, boolean ascending) {}
  /** The rows changed: the table is shown again. */
  public void updateTable() {}
  public BTable getTable() { return table; }
  void setTable(BTable t) { table = t; }
  private BTable table;
}
