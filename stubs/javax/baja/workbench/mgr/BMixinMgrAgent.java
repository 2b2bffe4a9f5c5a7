// Stand-in for the framework's agent adding manager columns for a mix-in type: managers whose rows
// hold that mix-in show its columns (javax.baja.workbench.mgr).
package javax.baja.workbench.mgr;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BMixinMgrAgent extends BObject
{
  public abstract MgrColumn[] getColumns();

  public static final Type TYPE = Sys.loadType(BMixinMgrAgent.class);
}
