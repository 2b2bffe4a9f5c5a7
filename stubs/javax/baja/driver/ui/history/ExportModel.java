// Stand-in for the framework's history export manager model (javax.baja.driver.ui.history).
package javax.baja.driver.ui.history;

import javax.baja.workbench.mgr.MgrModel;

public class ExportModel extends MgrModel
{
  public ExportModel(BHistoryExportManager manager) { super(manager); }
}
