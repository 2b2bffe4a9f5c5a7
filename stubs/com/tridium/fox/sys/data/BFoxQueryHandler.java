// Stand-in for the framework's fox query handling: the ord a query is sent to the remote station
// as, its base's ord in that station joined with the query (com.tridium.fox.sys.data).
package com.tridium.fox.sys.data;

import com.tridium.fox.sys.BFoxSession;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;

public final class BFoxQueryHandler
{
  private BFoxQueryHandler() {}

  /** The base's nav ord (the session's own where the base has none) joined with the query, or
      null where the base is no object of the session's station. */
  public static BOrd getLookAheadOrd(BFoxSession session, OrdTarget base, BOrd baseNavOrd, OrdQuery query)
  {
    BOrd nav = baseNavOrd != null ? baseNavOrd : base.get() == session ? session.getNavOrd() : null;
    return nav == null ? null : BOrd.make(nav, query).relativizeToSession();
  }
}
