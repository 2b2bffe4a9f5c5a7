// Stand-in for the framework's manager discovery: the learn job, the discovered items (roots) and
// how a discovery becomes a new row (javax.baja.workbench.mgr).
package javax.baja.workbench.mgr;

import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.sys.BComponent;

public class MgrLearn
{
  public MgrLearn(BAbstractManager manager) { this.manager = manager; }

  public BAbstractManager getManager() { return manager; }
  protected MgrColumn[] makeColumns() { return new MgrColumn[0]; }

  public BJob getJob() { return job; }
  public void setJob(BJob job) { this.job = job; }

  /**
   * The learn's job by its ord: when it completes, jobComplete is called, the manager's table is
   * reloaded and its commands updated (discover enabled again).
   */
  public void setJob(javax.baja.naming.BOrd ord)
  {
    BJob j = (BJob)ord.get();
    setJob(j);
    Thread t = new Thread(() ->
    {
      try { while (!j.getJobState().isComplete()) Thread.sleep(20); }
      catch (InterruptedException e) { return; }
      jobComplete(j);
      Object v = manager.getCurrentValue();
      if (v instanceof BComponent) manager.getModel().load((BComponent)v);
      manager.getController().discover.setEnabled(true);
      manager.getController().updateCommands();
    }, "MgrLearn:" + j.getName());
    t.setDaemon(true);
    t.start();
  }

  /** The discoveries shown: its rows (components). */
  public BMgrTable getTable()
  {
    if (table == null) table = new BMgrTable(this);
    return table;
  }
  private BMgrTable table;

  /** The row of the manager's table the discovery already stands for, or null. */
  public BComponent getExisting(Object discovery)
  {
    for (BComponent c : manager.getModel().getTable().getComponents())
      if (isExisting(discovery, c)) return c;
    return null;
  }

  /** The learn table's columns. */
  public MgrColumn[] getColumns() { return makeColumns(); }
  public void jobComplete(BJob job) {}

  public void updateRoots(Object[] roots)
  {
    this.roots = roots == null ? new Object[0] : roots;
    getTable().setRows(java.util.Arrays.asList(this.roots));
  }
  public Object[] getRoots() { return roots; }
  public Object[] getSelectedDiscoveries() { return getTable().getSelectedObjects(); }
  /** Expands a discovery of a tree learn: its children follow it in the table. */
  public void expand(Object discovery) {}

  public BImage getIcon(Object discovery) { return BImage.NULL; }
  public MgrTypeInfo[] toTypes(Object discovery) { return new MgrTypeInfo[0]; }
  public void toRow(Object discovery, MgrEditRow row) throws Exception {}
  public boolean isExisting(Object discovery, BComponent component) { return false; }

  private final BAbstractManager manager;
  private BJob job;
  private Object[] roots = new Object[0];
}
