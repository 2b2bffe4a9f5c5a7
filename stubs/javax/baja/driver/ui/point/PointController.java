// Stand-in for the framework's point manager controller: the manager's commands and the "all
// descendants" toggle (javax.baja.driver.ui.point).
package javax.baja.driver.ui.point;

import javax.baja.workbench.mgr.folder.FolderController;

public class PointController extends FolderController
{
  public PointController(BPointManager manager) { super(manager); }
}
