// Stand-in for the framework's device extensions column: the names of the row's device
// extensions, those the prototype device holds (javax.baja.driver.ui.device).
package javax.baja.driver.ui.device;

import javax.baja.driver.BDevice;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.workbench.mgr.MgrColumn;

public class DeviceExtsColumn extends MgrColumn
{
  public DeviceExtsColumn(BDevice prototype) { super("exts", "Exts", 0); this.prototype = prototype; }

  public Object get(Object row)
  {
    StringBuilder sb = new StringBuilder();
    for (Property p : prototype.getPropertiesArray())
      if (prototype.get(p) instanceof BComponent && ((BComplex)row).get(p.getName()) != null) sb.append(sb.length() == 0 ? "" : ",").append(p.getName());
    return sb.toString();
  }

  private final BDevice prototype;
}
