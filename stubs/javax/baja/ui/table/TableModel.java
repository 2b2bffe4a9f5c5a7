// Stand-in for the framework's table model (javax.baja.ui.table): rows and columns of values
// shown by a BTable, which holds the selection.
package javax.baja.ui.table;

import javax.baja.gx.BImage;
import javax.baja.ui.enums.BHalign;

public abstract class TableModel
{
  public abstract int getRowCount();
  public abstract int getColumnCount();
  public abstract String getColumnName(int col);
  public abstract Object getValueAt(int row, int col);

  public BHalign getColumnAlignment(int col) { return BHalign.left; }
  public BImage getCellIcon(int row, int col) { return null; }
  public BImage getRowIcon(int row) { return null; }
  public boolean isColumnSortable(int col) { return false; }
  public void sortByColumn(int col, boolean ascending) {}

  public BTable getTable() { return table; }
  public TableSelection getSelection() { return table.getSelection(); }

  /** The rows changed: the table fires tableModified. */
  public void updateTable() { updateTable(false); }
  public void updateTable(boolean resizeColumns) { if (table != null) table.fire(BTable.tableModified, null, null); }

  BTable table;
}
