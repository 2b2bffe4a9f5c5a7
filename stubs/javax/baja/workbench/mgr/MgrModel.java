// Stand-in for the framework's manager model: the columns, the component types listed (found
// below the viewed component to the subscribe depth) and the types new rows are made of
// (javax.baja.workbench.mgr). The columns of mix-in agents on the rows' property types are added.
package javax.baja.workbench.mgr;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComponent;
import javax.baja.sys.Type;

public class MgrModel
{
  public MgrModel(BAbstractManager manager) { this.manager = manager; }

  public BAbstractManager getManager() { return manager; }
  public BMgrTable getTable() { return table; }

  protected MgrColumn[] makeColumns() { return new MgrColumn[] { new MgrColumn.Name() }; }
  public MgrColumn[] getColumns() { if (columns == null) columns = makeColumns(); return columns; }

  public Type[] getIncludeTypes() { return new Type[] { BComponent.TYPE }; }
  public MgrTypeInfo[] getNewTypes() { return new MgrTypeInfo[0]; }
  public int getSubscribeDepth() { return 1; }
  /** How deep load() looks below the viewed component. */
  protected int getLoadDepth() { return getSubscribeDepth(); }

  public BComponent newInstance(MgrTypeInfo type) throws Exception { return type.newInstance(); }

  /** Adds the new rows' components under the edit's add container, by their names. */
  public javax.baja.ui.CommandArtifact addInstances(MgrEditRow[] rows, javax.baja.sys.Context cx) throws Exception
  {
    for (MgrEditRow row : rows) row.getEdit().getAddContainer().add(row.getName(), row.getTarget());
    return null;
  }

  /** Lists the components of the included types below the root, to the subscribe depth. */
  public void load(BComponent root)
  {
    List<BComponent> rows = new ArrayList<>();
    collect(root, getLoadDepth(), rows);
    for (BComponent row : rows) addMixinColumns(row);
    table.setRows(rows);
  }

  /** Columns of the mix-in agents registered on the types of the row's properties, once each. */
  private void addMixinColumns(BComponent row)
  {
    List<MgrColumn> cols = new ArrayList<>(java.util.Arrays.asList(getColumns()));
    for (javax.baja.sys.Property p : row.getPropertiesArray())
    {
      String on = row.get(p).getType().toString();
      if (!mixins.add(on) || !javax.baja.sys.Sys.getRegistry().hasType(on)) continue;
      for (javax.baja.agent.AgentInfo ai : javax.baja.sys.Sys.getRegistry().getAgents(javax.baja.sys.Sys.getRegistry().getType(on)))
        if (BMixinMgrAgent.class.isAssignableFrom(ai.getAgentType().getTypeClass())) cols.addAll(java.util.Arrays.asList(((BMixinMgrAgent)ai.getInstance()).getColumns()));
    }
    columns = cols.toArray(new MgrColumn[0]);
  }
  private final java.util.Set<String> mixins = new java.util.HashSet<>();

  private void collect(BComponent parent, int depth, List<BComponent> rows)
  {
    if (depth <= 0) return;
    for (BComponent k : parent.getChildComponents())
    {
      if ((k.getPropertyInParent().getFlags() & javax.baja.sys.Flags.HIDDEN) != 0) continue;
      for (Type t : getIncludeTypes()) if (k.getType().is(t)) { rows.add(k); break; }
      collect(k, depth == Integer.MAX_VALUE ? depth : depth - 1, rows);
    }
  }

  private final BAbstractManager manager;
  private final BMgrTable table = new BMgrTable(this);
  private MgrColumn[] columns;
}
