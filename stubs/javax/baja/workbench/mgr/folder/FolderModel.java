// Stand-in for the framework's folder manager model: rows found through the folders, to any depth
// when "all descendants" is on, else the viewed component's own children (javax.baja.workbench.mgr.folder).
package javax.baja.workbench.mgr.folder;

import javax.baja.sys.Type;
import javax.baja.util.BFolder;
import javax.baja.workbench.mgr.MgrModel;

public class FolderModel extends MgrModel
{
  public FolderModel(BFolderManager manager) { super(manager); }

  public Type getFolderType() { return BFolder.TYPE; }

  protected int getLoadDepth()
  {
    return ((FolderController)getManager().getController()).allDescendants.isSelected() ? getSubscribeDepth() : 1;
  }
}
