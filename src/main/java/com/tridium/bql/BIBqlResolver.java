package com.tridium.bql;

import javax.baja.bql.BqlQuery;
import javax.baja.naming.BISession;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Resolves a BQL query from a base target reached through a session.
 */
public interface BIBqlResolver
  extends BInterface
{
  /**
   * The query is run from base; session is the one base was reached through.
   */
  OrdTarget resolve(BISession session, OrdTarget base, BqlQuery query);

  Type TYPE = Sys.loadType(BIBqlResolver.class);
}
