package com.tridium.bql.projection;

import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;

/**
 * A projected column that is a column of the inner table.
 */
public class ColumnProjectionColumn
  extends ProjectionColumn
{
  public ColumnProjectionColumn(Column column, String alias)
  {
    // Name and type come from the inner column; an alias replaces the name.
    super(column.getName(), alias, column.getType());
    this.column = column;
  }

  @Override
  public BFacets getFacets() { return column.getFacets(); }

  /**
   * The inner row's own cell, unchanged.
   */
  public BIObject get(TableCursor<? extends BIObject> inner) { return inner.cell(column); }

  private final Column column;
}
