// Stand-in for the framework's controller of a table: its mouse and key input (javax.baja.ui.table).
package javax.baja.ui.table;

import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;

public class TableController
{
  public BTable getTable() { return table; }
  void setTable(BTable t) { table = t; }
  public void keyReleased(BKeyEvent event) {}
  public void keyPressed(BKeyEvent event) {}
  protected void cellReleased(BMouseEvent event, int row, int column) {}
  protected void cellDoubleClicked(BMouseEvent event, int row, int column) {}
  private BTable table;
}
