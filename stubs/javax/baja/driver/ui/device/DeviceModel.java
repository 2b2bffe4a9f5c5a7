// Stand-in for the framework's device manager model: rows are the devices under the viewed
// network or folder; new rows are of the network's device type (javax.baja.driver.ui.device).
package javax.baja.driver.ui.device;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceFolder;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.BObject;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

public class DeviceModel extends MgrModel
{
  public DeviceModel(BDeviceManager manager) { super(manager); }

  public Type[] getIncludeTypes() { return new Type[] { BDevice.TYPE }; }

  public MgrTypeInfo[] getNewTypes()
  {
    BObject v = getManager().getCurrentValue();
    BDeviceNetwork net = v instanceof BDeviceNetwork ? (BDeviceNetwork)v : v instanceof BDeviceFolder ? ((BDeviceFolder)v).getNetwork() : v instanceof BDevice ? ((BDevice)v).getNetwork() : null;
    return net == null ? new MgrTypeInfo[0] : MgrTypeInfo.makeArray(net.getDeviceType());
  }
}
