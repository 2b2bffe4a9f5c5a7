// Stand-in for the framework's folder manager controller: adds "new folder" and the "all
// descendants" toggle (javax.baja.workbench.mgr.folder).
package javax.baja.workbench.mgr.folder;

import javax.baja.sys.BComponent;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.workbench.mgr.MgrController;

public class FolderController extends MgrController
{
  public FolderController(BFolderManager manager) { super(manager); }

  protected IMgrCommand[] makeCommands() { return new IMgrCommand[] { newFolder, newCommand, edit, discover, cancel, add }; }

  public final MgrCommand newFolder = new MgrCommand(getManager(), "New Folder")
  {
    public CommandArtifact doInvoke() throws Exception
    {
      BComponent parent = (BComponent)getManager().getCurrentValue();
      parent.add("Folder", ((FolderModel)getManager().getModel()).getFolderType().getInstance().asComponent());
      getManager().getModel().load(parent);
      return null;
    }
  };

  public final AllDescendants allDescendants = new AllDescendants();

  public class AllDescendants extends ToggleCommand implements IMgrCommand
  {
    AllDescendants() { super(getManager(), "All Descendants"); }
    public CommandArtifact doInvoke() throws Exception
    {
      super.doInvoke();
      getManager().getModel().load((BComponent)getManager().getCurrentValue());
      return null;
    }
  }
}
