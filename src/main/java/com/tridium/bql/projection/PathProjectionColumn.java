package com.tridium.bql.projection;

import com.tridium.bql.expression.BPath;

import javax.baja.collection.TableCursor;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Type;

/**
 * A projected column that is a slot path read from each inner row, under the query's context.
 */
public class PathProjectionColumn
  extends ProjectionColumn
{
  public PathProjectionColumn(BPath path, Type type, String alias, Context cx)
  {
    // Named by the path's field unless an alias is given.
    super(path.getField(), alias, type);
    this.path = path;
    this.cx = cx;
  }

  /**
   * The inner row must be a BObject; the path reads it under the captured context.
   */
  public BIObject get(TableCursor<? extends BIObject> inner) { return path.evaluate((BObject)inner.get(), cx); }

  private final BPath path;
  private final Context cx;
}
