/*
 * Builds the clickable segments of the path bar for a hierarchy query. explode() reads the current
 * query's names and makes one child agent per name. Each child shares this agent's base ord and
 * scheme and carries a query whose path holds every name up to and including its own.
 */
package com.tridium.hierarchy.wb;

import com.tridium.workbench.pathbar.BPathBarAgent;

import javax.baja.hierarchy.HierarchyQuery;
import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * HierarchyPA provides a hyperlinked path bar for the
 * Hierarchy Browser.
 *
 */
public class BHierarchyPA extends BPathBarAgent
{

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHierarchyPA.class);

  //endregion Type

  public BPathBarAgent[] explode()
  {
    BOrd base = base();

    HierarchyQuery query = (HierarchyQuery)query();

    String[] names = query.getNames();
    BPathBarAgent[] res = new BPathBarAgent[names.length];

    String path = "";
    // Each pass extends the running path, so segment i links to the first i+1 names. For names a
    // and b, a relative query gives "a" then "a/b", and an absolute one gives "/a" then "/a/b".
    for(int i=0; i<names.length; ++i)
    {
      if (i == 0 && query.isRelative())
        path = path + names[i];
      else
        path = path + "/" + names[i];

      res[i] = BPathBarAgent.make(new BHierarchyPA(), base, new HierarchyQuery(query.getScheme(), path));
    }

    return res;
  }

}
