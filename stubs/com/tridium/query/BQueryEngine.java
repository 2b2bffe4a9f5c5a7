// Stand-in for the framework's query engine: compiles an abstract query against a base ord (com.tridium.query).
package com.tridium.query;

import javax.baja.naming.BOrd;
import javax.baja.query.BQuery;
import javax.baja.sys.BObject;

public abstract class BQueryEngine extends BObject
{
  protected BQueryEngine() { this(BOrd.NULL); }
  protected BQueryEngine(BOrd baseOrd) { this.baseOrd = baseOrd; }

  public BICompiledQuery compile(BQuery query) { return doCompile(query); }
  public abstract BICompiledQuery doCompile(BQuery query);

  protected BOrd baseOrd;
}
