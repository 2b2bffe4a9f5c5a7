// Stand-in for the framework's point manager: the proxy points and point folders under the viewed
// points extension or point folder; new rows are control points carrying a proxy extension of the
// extension's proxy type, or folders of its point folder type (javax.baja.driver.ui.point). It is a
// folder manager; its own commands are the manager's plain ones.
package javax.baja.driver.ui.point;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.folder.BFolderManager;

public class BPointManager extends BFolderManager
{
  protected MgrModel makeModel() { return new PointModel(this); }
  protected MgrController makeController() { return new MgrController(this); }

  public static final Type TYPE = Sys.loadType(BPointManager.class);
  public Type getType() { return TYPE; }
}
