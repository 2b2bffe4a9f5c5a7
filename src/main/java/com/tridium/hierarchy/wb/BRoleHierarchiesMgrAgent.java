/*
 * Adds one column to a manager view of role mixins, showing each row's assigned hierarchies.
 * getColumns returns only that column. The column renders the RoleHierarchies value through its
 * own context-aware text, and shows a dash when the row has none.
 */
package com.tridium.hierarchy.wb;

import javax.baja.hierarchy.BRoleHierarchies;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BMixinMgrAgent;
import javax.baja.workbench.mgr.MgrColumn;

/**
 * RoleHierarchiesMgrAgent shows the assigned hierarchies
 * a role has.
 *
 */
@NiagaraType(agent=@AgentOn(types={"hierarchy:RoleHierarchies"}))
public class BRoleHierarchiesMgrAgent extends BMixinMgrAgent
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRoleHierarchiesMgrAgent.class);

  public MgrColumn[] getColumns()
  {
    return new MgrColumn[]
      {
        new RoleHierarchiesColumn()
      };
  }

  class RoleHierarchiesColumn extends MgrColumn.MixIn
  {
    RoleHierarchiesColumn()    { super(BRoleHierarchies.TYPE); }

    public String toDisplayString(Object row, Object value, Context cx)
    {
      // A null value means the row has no RoleHierarchies, so a dash keeps the cell non-empty.
      return value == null ? "-" : ((BRoleHierarchies)value).toString(cx);
    }
  }

}
