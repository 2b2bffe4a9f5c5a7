// Stand-in for the framework's table selection (javax.baja.ui.table): selected rows and the anchor (the first one).
package javax.baja.ui.table;

import java.util.TreeSet;

public class TableSelection
{
  /** The first selected row, or -1. */
  public int getRow() { return rows.isEmpty() ? -1 : rows.first(); }
  /** The selection changed. */
  public void updateTable() {}
  public int[] getRows() { return rows.stream().mapToInt(Integer::intValue).toArray(); }
  public int getRowCount() { return rows.size(); }
  public int getAnchor() { return rows.isEmpty() ? -1 : anchor; }
  public boolean isSelected(int row) { return rows.contains(row); }
  public void select(int row) { if (rows.isEmpty()) anchor = row; rows.add(row); updateTable(); }
  public void deselectAll() { rows.clear(); updateTable(); }

  private final TreeSet<Integer> rows = new TreeSet<>();
  private int anchor = -1;
}
