// Stand-in for the framework's manager over a tree of folders: new folder and "all descendants"
// commands (javax.baja.workbench.mgr.folder).
package javax.baja.workbench.mgr.folder;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrController;

public abstract class BFolderManager extends BAbstractManager
{
  protected MgrController makeController() { return new FolderController(this); }

  public static final Type TYPE = Sys.loadType(BFolderManager.class);
}
