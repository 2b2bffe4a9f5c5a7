package com.tridium.bql.projection;

import javax.baja.collection.TableCursor;
import javax.baja.sys.BIObject;
import javax.baja.sys.BString;

/**
 * A projected column whose type no row gave (the inner table had no rows): it holds no values.
 */
public class UnresolvedProjectionColumn
  extends ProjectionColumn
{
  public UnresolvedProjectionColumn(String name, String alias)
  {
    // Typed as string so the column still reports a type.
    super(name, alias, BString.TYPE);
  }

  /**
   * Null for every row.
   */
  public BIObject get(TableCursor<? extends BIObject> inner) { return null; }
}
