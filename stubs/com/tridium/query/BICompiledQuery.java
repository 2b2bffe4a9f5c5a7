// Stand-in for the framework's compiled query, run to a table (com.tridium.query).
package com.tridium.query;

import javax.baja.collection.BITable;
import javax.baja.sys.BIObject;
import javax.baja.sys.Context;

public interface BICompiledQuery extends BIObject
{
  BITable<? extends BIObject> execute();
  BITable<? extends BIObject> execute(Context cx);
}
