// Stand-in for the framework's manager edit dialog: one text field per editable column and row
// (named after the column, read-only for a READONLY column; rows after the first are r1/...,
// r2/...), answered from the start;
// on OK each column saves its cell and new rows are added to the add container
// (javax.baja.workbench.mgr).
package javax.baja.workbench.mgr;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComponent;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.pane.BGridPane;

public class MgrEdit
{
  public MgrEdit(BAbstractManager manager, String title) { this.manager = manager; this.title = title; }

  public BAbstractManager getManager() { return manager; }
  public BComponent getAddContainer() { return (BComponent)manager.getCurrentValue(); }

  public MgrEditRow addRow(BComponent target, boolean isNew)
  {
    MgrEditRow row = new MgrEditRow(target, isNew);
    row.setEdit(this);
    for (MgrColumn c : manager.getModel().getColumns()) row.setCell(c, c.load(row));
    rows.add(row);
    return row;
  }
  public MgrEditRow[] getRows() { return rows.toArray(new MgrEditRow[0]); }

  /** Opens the dialog; true when it was answered OK and the rows were saved. */
  public boolean open(Context cx) throws Exception
  {
    MgrColumn[] cols = manager.getModel().getColumns();
    BGridPane pane = new BGridPane(2);
    List<BTextField[]> fields = new ArrayList<>();
    for (int i = 0; i < rows.size(); i++)
    {
      BGridPane rp = i == 0 ? pane : new BGridPane(2);
      if (i > 0) pane.add("r" + i, rp);
      BTextField[] f = new BTextField[cols.length];
      for (int c = 0; c < cols.length; c++)
        if (cols[c].isEditable()) rp.add(cols[c].getName(), f[c] = new BTextField(text(rows.get(i).getCell(cols[c])), 20, !readonly(cols[c])));
      fields.add(f);
    }
    if (BDialog.open(manager, title, pane, BDialog.OK_CANCEL) != BDialog.OK) return false;
    for (int i = 0; i < rows.size(); i++)
    {
      MgrEditRow row = rows.get(i);
      for (int c = 0; c < cols.length; c++)
        if (fields.get(i)[c] != null && !readonly(cols[c]))
        {
          BValue cell = row.getCell(cols[c]);
          String t = fields.get(i)[c].getText();
          if (!t.equals(text(cell))) row.setCell(cols[c], cell instanceof BSimple ? (BValue)((BSimple)cell).decodeFromString(t) : javax.baja.sys.BString.make(t));
          cols[c].save(row, row.getCell(cols[c]), cx);
        }
    }
    MgrEditRow[] added = rows.stream().filter(MgrEditRow::isNew).toArray(MgrEditRow[]::new);
    if (added.length > 0) manager.getModel().addInstances(added, cx);
    manager.getModel().load((BComponent)manager.getCurrentValue());
    manager.getController().updateCommands();
    return true;
  }

  private static boolean readonly(MgrColumn c) { return (c.getFlags() & MgrColumn.READONLY) != 0; }
  private static String text(BValue v) { return v == null ? "" : v.toString(); }

  private final BAbstractManager manager;
  private final String title;
  private final List<MgrEditRow> rows = new ArrayList<>();
}
