/*
 * Compiles a BQuery into a bql ord and then runs it. doCompile renders the query to BQL text with
 * BqlVisitor. It returns a separate engine whose queryOrd is the base ord joined with "bql:" plus
 * that text. execute resolves that queryOrd against the local host and casts the result to a
 * table.
 */
package com.tridium.bql.query;

import com.tridium.query.BICompiledQuery;
import com.tridium.query.BQueryEngine;

import java.util.logging.Logger;

import javax.baja.collection.BITable;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.query.BQuery;
import javax.baja.query.QueryRuntimeException;
import javax.baja.sys.BIObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BQueryEngine implementation for BQL queries.
 */
public class BBqlEngine
  extends BQueryEngine
  implements BICompiledQuery
{

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BBqlEngine.class);

//////////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////////

  /**
   * Default constructor.
   */
  public BBqlEngine()
  {
    // A default-built engine holds the null ord as its query.
    queryOrd = BOrd.NULL;
  }

  /**
   * Constructor with base.
   */
  public BBqlEngine(BOrd baseOrd)
  {
    // Only the base goes to the superclass, and this constructor leaves queryOrd unassigned.
    super(baseOrd);
  }

  /**
   * Constructor with full ord.
   */
  protected BBqlEngine(BOrd queryOrd, String queryString)
  {
    // Appends the query text to the base ord, so the base is the place the bql query starts from
    // when execute resolves it.
    this.queryOrd = BOrd.make(queryOrd, queryString);
  }

//////////////////////////////////////////////////////////////////
// BQueryEngine
//////////////////////////////////////////////////////////////////

  public BICompiledQuery doCompile(BQuery query)
  {
    try
    {
      BqlVisitor visitor = new BqlVisitor();
      visitor.visit(query);
      // Emitted at fine level, so the generated text appears only when that logger level is
      // enabled.
      log.fine("BQL Engine Generated:\n" + visitor.getQueryString() + '\n');
      return new BBqlEngine(baseOrd, "bql:" + visitor.getQueryString());
    }
    catch (QueryRuntimeException qce)
    {
      // Query errors pass through unchanged, while any other exception is wrapped, so callers only
      // ever see QueryRuntimeException.
      throw qce;
    }
    catch (Exception e)
    {
      throw new QueryRuntimeException("Failed query compilation.", e);
    }
  }

//////////////////////////////////////////////////////////////////
// BICompiledQuery
//////////////////////////////////////////////////////////////////

  public BITable<? extends BIObject> execute()
  {
    return execute(null);
  }

  public BITable<? extends BIObject> execute(Context cx)
  {
    // Resolution starts at the local host with the given context, and the cast relies on the bql
    // scheme yielding a table.
    return (BITable<? extends BIObject>)
      queryOrd.get(BLocalHost.INSTANCE, cx);
  }

  protected static final Logger log = Logger.getLogger(BBqlEngine.class.getName());

  protected BOrd queryOrd;
}
