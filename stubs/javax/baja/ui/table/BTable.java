// Stand-in for the framework's table widget: a model, a controller and a selection; its rows are printed with the widget tree (javax.baja.ui.table).
package javax.baja.ui.table;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BTable extends BWidget
{
  public BTable() { this(null, new TableController()); }
  public BTable(TableModel model) { this(model, new TableController()); }
  public BTable(TableModel model, TableController controller)
  {
    this.model = model;
    this.controller = controller;
    if (model != null) model.setTable(this);
    controller.setTable(this);
  }

  public TableModel getModel() { return model; }
  public TableController getController() { return controller; }
  public TableSelection getSelection() { return selection; }
  public void setSelection(TableSelection s) { selection = s; }

  public String describe()
  {
    if (model == null) return "";
    StringBuilder s = new StringBuilder(model.getRowCount() + " rows");
    for (int r = 0; r < model.getRowCount(); r++)
    {
      s.append("\n      |");
      for (int c = 0; c < model.getColumnCount(); c++) s.append(' ').append(model.getValueAt(r, c)).append(" |");
      if (selection.isSelected(r)) s.append(" (selected)");
    }
    return s.toString();
  }

  private final TableModel model;
  private final TableController controller;
  private TableSelection selection = new TableSelection();
  public static final Type TYPE = Sys.loadType(BTable.class);
  public Type getType() { return TYPE; }
}
