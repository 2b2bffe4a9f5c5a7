// Stand-in for the framework's table controller (javax.baja.ui.table): a press on a cell selects its
// row (selectionModified) and acts on it (actionPerformed).
package javax.baja.ui.table;

import javax.baja.ui.event.BMouseEvent;

public class TableController
{
  protected void cellPressed(BMouseEvent event, int row, int column)
  {
    table.getSelection().deselectAll();
    if (row >= 0) table.getSelection().select(row);
    table.fire(BTable.selectionModified, null, null);
    table.fire(BTable.actionPerformed, null, null);
  }

  protected void cellPopup(BMouseEvent event, int row, int column) {}

  public BTable getTable() { return table; }
  public void keyReleased(javax.baja.ui.event.BKeyEvent event) {}
  public void keyPressed(javax.baja.ui.event.BKeyEvent event) {}
  protected void cellReleased(BMouseEvent event, int row, int column) {}
  protected void cellDoubleClicked(BMouseEvent event, int row, int column) {}

  BTable table;
}
