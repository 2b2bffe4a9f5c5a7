// Stand-in for the framework's device manager controller (javax.baja.driver.ui.device).
package javax.baja.driver.ui.device;

import javax.baja.workbench.mgr.MgrController;

public class DeviceController extends MgrController
{
  public DeviceController(BDeviceManager manager) { super(manager); }

  protected IMgrCommand[] makeCommands() { return new IMgrCommand[] { newFolder, newCommand, edit, discover, cancel, add }; }

  /** New Folder: a device folder of the network's folder type under the viewed component. */
  public final MgrCommand newFolder = new MgrCommand(getManager(), "New Folder")
  {
    public javax.baja.ui.CommandArtifact doInvoke() throws Exception
    {
      javax.baja.sys.BComponent parent = (javax.baja.sys.BComponent)getManager().getCurrentValue();
      javax.baja.driver.BDeviceNetwork net = parent instanceof javax.baja.driver.BDeviceNetwork ? (javax.baja.driver.BDeviceNetwork)parent : ((javax.baja.driver.BDeviceFolder)parent).getNetwork();
      parent.add("Folder", (javax.baja.sys.BValue)net.getDeviceFolderType().getInstance());
      getManager().getModel().load(parent);
      return null;
    }
  };
}
