// Stand-in for the framework's table model that sorts and filters another (its root model); its rows map to the root's (javax.baja.ui.table).
package javax.baja.ui.table;

public class DynamicTableModel extends TableModel
{
  public DynamicTableModel(TableModel root) { this.root = root; }
  public TableModel getRootModel() { return root; }
  /** The root model's row shown at a row of this one (this stand-in neither sorts nor filters). */
  public int getRootRow(int row) { return row; }
  public int getRowCount() { return root.getRowCount(); }
  public int getColumnCount() { return root.getColumnCount(); }
  public String getColumnName(int col) { return root.getColumnName(col); }
  public Object getValueAt(int row, int col) { return root.getValueAt(row, col); }
  private final TableModel root;
}
