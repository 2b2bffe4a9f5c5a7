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
  public void jobComplete(BJob job) {}

  public void updateRoots(Object[] roots) { this.roots = roots; }
  public Object[] getRoots() { return roots; }
  public Object[] getSelectedDiscoveries() { return new Object[0]; }

  public BImage getIcon(Object discovery) { return BImage.NULL; }
  public MgrTypeInfo[] toTypes(Object discovery) { return new MgrTypeInfo[0]; }
  public void toRow(Object discovery, MgrEditRow row) {}
  public boolean isExisting(Object discovery, BComponent component) { return false; }

  private final BAbstractManager manager;
  private BJob job;
  private Object[] roots = new Object[0];
}
