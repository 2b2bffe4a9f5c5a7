// Stand-in for the framework's path bar agent: for an ord ending in a query of its scheme it
// splits the path into segments, each a base ord plus a query (com.tridium.workbench.pathbar).
package com.tridium.workbench.pathbar;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPathBarAgent extends BObject
{
  /** The agent for one segment: its base ord and query. */
  public static BPathBarAgent make(BPathBarAgent agent, BOrd base, OrdQuery query)
  {
    agent.base = base;
    agent.query = query;
    return agent;
  }

  public BOrd base() { return base; }
  public OrdQuery query() { return query; }
  /** The ord a segment links to. */
  public BOrd getOrd() { return BOrd.make(base, query.toString()); }

  /**
   * This stub gives one segment, itself, not one per path segment.
   */
  public BPathBarAgent[] explode() { return new BPathBarAgent[] { this }; }

  private BOrd base = BOrd.NULL;
  private OrdQuery query;

  public static final Type TYPE = Sys.loadType(BPathBarAgent.class);
  public Type getType() { return TYPE; }
}
