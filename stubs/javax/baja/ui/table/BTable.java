// Stand-in for the framework's table widget (javax.baja.ui.table): its model's rows as its
// renderer gives their texts, and a selection; entering text selects rows by index (comma-separated).
package javax.baja.ui.table;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BTable extends BWidget
{
  public static final Topic selectionModified = newTopic(0);
  public static final Topic tableModified = newTopic(0);
  public static final Topic focusEvent = newTopic(0);
  public static final Topic actionPerformed = newTopic(0);

  public BTable() {}
  public BTable(TableModel model) { setModel(model); }
  public BTable(TableModel model, TableController controller) { setModel(model); setController(controller); }
  public void setSelection(TableSelection s) { selection = s; }

  public TableModel getModel() { return model; }
  public void setModel(TableModel model) { this.model = model; model.table = this; }
  public TableSelection getSelection() { return selection; }
  public void setCellRenderer(TableCellRenderer renderer) { this.renderer = renderer; renderer.table = this; }
  public TableCellRenderer getCellRenderer() { return renderer; }
  public void setController(TableController controller) { this.controller = controller; controller.table = this; }
  public TableController getController() { return controller; }
  /**
   * Empty here; the framework's table applies these.
   */
  public void setHeaderVisible(boolean b) {}
  /**
   * So entered text may select several rows here, even where the framework's table allows only
   * one.
   */
  public void setMultipleSelection(boolean b) {}
  public void setVscrollBarVisible(boolean b) {}

  /** Each row's cell texts, a * marking the selected ones. */
  public String describe()
  {
    StringBuilder sb = new StringBuilder();
    for (int c = 0; c < model.getColumnCount(); c++) sb.append(c == 0 ? "" : " | ").append(model.getColumnName(c));
    for (int r = 0; r < model.getRowCount(); r++)
    {
      sb.append("\n      ").append(selection.isSelected(r) ? "*" : " ").append(r).append(": ");
      for (int c = 0; c < model.getColumnCount(); c++) sb.append(c == 0 ? "" : " | ").append(renderer.getCellText(new TableCellRenderer.Cell(r, c, model.getValueAt(r, c))));
    }
    return sb.toString();
  }

  /** Selects rows as a press on each does (through the controller). */
  public void enterText(String text)
  {
    selection.deselectAll();
    for (String r : text.split(",")) if (!r.trim().isEmpty()) { int i = Integer.parseInt(r.trim()); if (i >= model.getRowCount()) throw new IllegalArgumentException("No row " + i); selection.select(i); }
    if (controller != null && selection.getRowCount() == 1) controller.cellPressed(new javax.baja.ui.event.BMouseEvent(0, this, 0, 20, 5, 1, false), selection.getAnchor(), 0);
    else fire(selectionModified, null, null);
  }

  private TableModel model;
  private TableSelection selection = new TableSelection();
  private TableCellRenderer renderer = new TableCellRenderer();
  private TableController controller;

  public static final Type TYPE = Sys.loadType(BTable.class);
  public Type getType() { return TYPE; }
}
