// Stand-in for the framework's manager controller: the manager's commands (new, edit, discover,
// cancel, add) and their enabling from the table selection (javax.baja.workbench.mgr).
package javax.baja.workbench.mgr;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.ui.BDialog;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.util.Lexicon;

public class MgrController
{
  public MgrController(BAbstractManager manager)
  {
    this.manager = manager;
    newCommand = new Cmd("New") { public CommandArtifact doInvoke() throws Exception { return doNew(); } };
    edit = new Cmd("Edit") { public CommandArtifact doInvoke() throws Exception { return doEdit(); } };
    discover = new Cmd("Discover") { public CommandArtifact doInvoke() throws Exception { return doDiscover(null); } };
    cancel = new Cmd("Cancel") { public CommandArtifact doInvoke() throws Exception { return doCancel(null); } };
    add = new Cmd("Add") { public CommandArtifact doInvoke() throws Exception { return doAdd(manager.getLearn().getSelectedDiscoveries(), null); } };
  }

  public BAbstractManager getManager() { return manager; }

  protected IMgrCommand[] makeCommands() { return new IMgrCommand[] { newCommand, edit, discover, cancel, add }; }

  public Command[] getCommands()
  {
    if (commands == null)
    {
      List<Command> out = new ArrayList<>();
      for (IMgrCommand c : makeCommands()) out.add((Command)c);
      commands = out.toArray(new Command[0]);
    }
    return commands;
  }

  public int[] getSelectedRows() { return manager.getModel().getTable().getSelection().getIndices(); }

  public void updateCommands()
  {
    edit.setEnabled(getSelectedRows().length > 0);
    add.setEnabled(manager.getLearn() != null && manager.getLearn().getSelectedDiscoveries().length > 0);
    cancel.setEnabled(manager.getLearn() != null && manager.getLearn().getJob() != null && manager.getLearn().getJob().getJobState().isRunning());
  }

  public MgrEdit makeEdit(String label) { return new MgrEdit(manager, label); }

  /** New: the type (asked in a dialog when there are several), then the edit dialog on a new row. */
  public CommandArtifact doNew() throws Exception
  {
    MgrTypeInfo[] types = manager.getModel().getNewTypes();
    if (types == null || types.length == 0) return null;
    MgrTypeInfo type = types[0];
    if (types.length > 1)
    {
      BListDropDown dd = new BListDropDown();
      for (MgrTypeInfo t : types) dd.getList().addItem(t);
      dd.setSelectedItem(type);
      BWidget pane = new javax.baja.ui.pane.BEdgePane();
      pane.add("type", dd);
      if (BDialog.open(manager, newCommand.getLabel(), pane, BDialog.OK_CANCEL) != BDialog.OK) return null;
      type = (MgrTypeInfo)dd.getSelectedItem();
    }
    MgrEdit e = makeEdit(newCommand.getLabel());
    e.addRow(manager.getModel().newInstance(type), true);
    e.open(null);
    return null;
  }

  public CommandArtifact doEdit() throws Exception
  {
    MgrEdit e = makeEdit(edit.getLabel());
    for (BComponent c : manager.getModel().getTable().getSelectedComponents()) e.addRow(c, false);
    e.open(null);
    return null;
  }

  /** Discover: the manager's learn starts its discovery job (the manager's own controller submits it). */
  public CommandArtifact doDiscover(Context cx) throws Exception { return null; }

  /** Cancel: the learn's job is asked to stop. */
  public CommandArtifact doCancel(Context cx) throws Exception
  {
    if (manager.getLearn().getJob() != null) manager.getLearn().getJob().cancel();
    return null;
  }

  /** Add of the selected discoveries: by default the edit dialog on new rows made from them. */
  protected CommandArtifact doAdd(Object[] discovery, Context cx) throws Exception { return doAdd(); }

  /** The learn's table of discoveries. */
  public BMgrTable getLearnTable() { return manager.getLearn().getTable(); }

  /** A double click on a cell of a table: nothing by default. */
  public void cellDoubleClicked(BMgrTable table, javax.baja.ui.event.BMouseEvent event, int row, int col) {}

  /** Add: new rows from the selected discoveries, typed and filled by the learn. */
  public CommandArtifact doAdd() throws Exception
  {
    MgrLearn learn = manager.getLearn();
    MgrEdit e = makeEdit(add.getLabel());
    for (Object d : learn.getSelectedDiscoveries())
    {
      MgrEditRow row = e.addRow(manager.getModel().newInstance(learn.toTypes(d)[0]), true);
      row.setDiscovery(d);
      learn.toRow(d, row);
      for (MgrColumn c : manager.getModel().getColumns()) if (c instanceof MgrColumn.Name) row.setCell(c, c.load(row));
    }
    e.open(null);
    return null;
  }

  public interface IMgrCommand {}

  public static class MgrCommand extends Command implements IMgrCommand
  {
    public MgrCommand(BWidget owner, Lexicon lex, String keyBase) { super(owner, lex, keyBase); }
    public MgrCommand(BWidget owner, String label) { super(owner, label); }
  }

  private abstract class Cmd extends MgrCommand
  {
    Cmd(String label) { super(manager, label); }
  }

  public final MgrCommand newCommand, edit, discover, cancel, add;

  private final BAbstractManager manager;
  private Command[] commands;
}
