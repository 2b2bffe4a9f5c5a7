// Stand-in for the framework's selected rows of a table (javax.baja.ui.table).
package javax.baja.ui.table;

import java.util.TreeSet;

public class TableSelection
{
  public int getRow() { return rows.isEmpty() ? -1 : rows.first(); }
  public int[] getRows() { return rows.stream().mapToInt(Integer::intValue).toArray(); }
  public void select(int row) { rows.add(row); updateTable(); }
  public void deselectAll() { rows.clear(); updateTable(); }
  public boolean isSelected(int row) { return rows.contains(row); }
  /** The selection changed. */
  public void updateTable() {}
  private final TreeSet<Integer> rows = new TreeSet<>();
}
