package com.tridium.bql;

import javax.baja.collection.BITable;
import javax.baja.sys.BIObject;
import javax.baja.sys.Context;

/**
 * Maps the rows of a table through a query's projection.
 */
public interface Projection
{
  /**
   * Returns the projected rows of innerTable, evaluated under cx.
   */
  BITable<? extends BIObject> getTable(BITable<? extends BIObject> innerTable, Context cx);
}
