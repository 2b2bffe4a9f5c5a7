// Stand-in for the framework's role manager: the roles under the role service, one row each
// (with the columns of mix-in agents on what the roles hold) (com.tridium.role).
package com.tridium.role;

import javax.baja.role.BRole;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

public class BRoleManager extends BAbstractManager
{
  protected MgrModel makeModel()
  {
    return new MgrModel(this)
    {
      protected MgrColumn[] makeColumns() { return new MgrColumn[] { new MgrColumn.Name(), new MgrColumn.Type() }; }
      public Type[] getIncludeTypes() { return new Type[] { BRole.TYPE }; }
      public MgrTypeInfo[] getNewTypes() { return MgrTypeInfo.makeArray(BRole.TYPE); }
    };
  }

  public static final Type TYPE = Sys.loadType(BRoleManager.class);
  public Type getType() { return TYPE; }
}
