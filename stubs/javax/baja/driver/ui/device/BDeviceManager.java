// Stand-in for the framework's device manager: the devices (and device folders) under the viewed
// network or folder (javax.baja.driver.ui.device).
package javax.baja.driver.ui.device;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrModel;

public abstract class BDeviceManager extends BAbstractManager
{
  protected MgrModel makeModel() { return new DeviceModel(this); }
  protected MgrController makeController() { return new DeviceController(this); }

  public static final Type TYPE = Sys.loadType(BDeviceManager.class);
}
