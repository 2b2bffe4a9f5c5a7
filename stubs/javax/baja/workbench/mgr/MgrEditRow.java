// Stand-in for the framework's row of the manager's edit dialog: the target component (new or
// existing), its name and a cell value per column (javax.baja.workbench.mgr).
package javax.baja.workbench.mgr;

import java.util.IdentityHashMap;
import java.util.Map;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;

public class MgrEditRow
{
  public MgrEditRow(BComponent target, boolean isNew) { this.target = target; this.isNew = isNew; this.name = target.getName(); }

  public BComponent getTarget() { return target; }
  public boolean isNew() { return isNew; }
  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  /** The name a new row is given: the text escaped as a slot name. */
  public void setDefaultName(String name) { this.name = javax.baja.naming.SlotPath.escape(name); }
  /** The edit the row belongs to. */
  public MgrEdit getEdit() { return edit; }
  void setEdit(MgrEdit edit) { this.edit = edit; }
  private MgrEdit edit;
  public BValue getCell(MgrColumn col) { return cells.get(col); }
  /** The cell of the model's column of that index. */
  public BValue getCell(int colIndex) { return getCell(getManager().getModel().getColumns()[colIndex]); }
  public void setCell(int colIndex, BValue value) { setCell(getManager().getModel().getColumns()[colIndex], value); }
  public BAbstractManager getManager() { return edit.getManager(); }
  /** The discovery the row was made of (null for a row of the New command or of an existing component). */
  public Object getDiscovery() { return discovery; }
  void setDiscovery(Object discovery) { this.discovery = discovery; }
  private Object discovery;
  public void setCell(MgrColumn col, BValue value) { cells.put(col, value); }

  private final BComponent target;
  private final boolean isNew;
  private String name;
  private final Map<MgrColumn, BValue> cells = new IdentityHashMap<>();
}
