// Stand-in for the framework's manager table widget: the rows (components) and the selected ones
// (javax.baja.workbench.mgr).
package javax.baja.workbench.mgr;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.list.ListSelection;

public class BMgrTable extends BWidget
{
  public BMgrTable(MgrModel model) { this.model = model; this.learn = null; }
  /** The learn's table: its columns, a discovery already in the manager's table marked "=". */
  public BMgrTable(MgrLearn learn) { this.model = null; this.learn = learn; }
  public BMgrTable() { this((MgrModel)null); }
  /** The selected rows (a learn's discoveries need not be components). */
  public Object[] getSelectedObjects() { return java.util.Arrays.stream(selection.getIndices()).filter(i -> i < rows.size()).mapToObj(rows::get).toArray(); }

  public void setRows(List<?> rows) { this.rows = new ArrayList<>(rows); selection.clear(); }
  public BComponent[] getComponents() { return rows.stream().filter(r -> r instanceof BComponent).toArray(BComponent[]::new); }
  public ListSelection getSelection() { return selection; }
  public BComponent[] getSelectedComponents()
  {
    return java.util.Arrays.stream(selection.getIndices()).filter(i -> i < rows.size()).mapToObj(rows::get).filter(r -> r instanceof BComponent).toArray(BComponent[]::new);
  }

  /** The header line, then one line a row: its display texts by column, "*" marking a selected row. */
  public List<String> rowTexts()
  {
    List<String> out = new ArrayList<>();
    MgrColumn[] cols = model != null ? model.getColumns() : learn.getColumns();
    StringBuilder h = new StringBuilder("  ");
    for (MgrColumn c : cols) if ((c.getFlags() & MgrColumn.UNSEEN) == 0) h.append(c.getDisplayName(null)).append(" | ");
    out.add(h.toString());
    for (int i = 0; i < rows.size(); i++)
    {
      StringBuilder sb = new StringBuilder(selection.isSelected(i) ? "* " : learn != null && learn.getExisting(rows.get(i)) != null ? "= " : "  ");
      for (MgrColumn c : cols)
        if ((c.getFlags() & MgrColumn.UNSEEN) == 0) sb.append(c.toDisplayString(rows.get(i), c.get(rows.get(i)), null)).append(" | ");
      out.add(sb.toString());
    }
    return out;
  }

  public String describe() { return rows.size() + " rows"; }

  private final MgrModel model;
  private final MgrLearn learn;
  private List<Object> rows = new ArrayList<>();
  private final ListSelection selection = new ListSelection();

  public static final Type TYPE = Sys.loadType(BMgrTable.class);
  public Type getType() { return TYPE; }
}
