// Stand-in for the framework's history export manager: the exports (and folders) under the viewed
// archive folder, as its export model says (javax.baja.driver.ui.history).
package javax.baja.driver.ui.history;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrModel;

public abstract class BHistoryExportManager extends BAbstractManager
{
  protected abstract ExportModel makeExportModel();
  protected MgrModel makeModel() { return makeExportModel(); }

  public static final Type TYPE = Sys.loadType(BHistoryExportManager.class);
}
