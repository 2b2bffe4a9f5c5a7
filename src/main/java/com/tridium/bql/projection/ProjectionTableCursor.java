package com.tridium.bql.projection;

import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.sys.BIObject;

/**
 * Walks the inner table's rows; a projected column's cell is that column's value for the row.
 */
public class ProjectionTableCursor<T extends BIObject>
  implements TableCursor<T>
{
  public ProjectionTableCursor(BProjectionTable<T> table, TableCursor<T> cursor)
  {
    this.table = table;
    this.cursor = cursor;
  }

  public BProjectionTable<T> getTable() { return table; }

  /**
   * Same rows in the same order as the inner table; projection filters nothing.
   */
  public boolean next() { return cursor.next(); }

  /**
   * The inner row's object, not a projected one.
   */
  public T get() { return cursor.get(); }

  /**
   * The column must be a ProjectionColumn; any other Column throws ClassCastException.
   */
  public BIObject cell(Column column) { return ((ProjectionColumn)column).get(cursor); }

  private final BProjectionTable<T> table;
  private final TableCursor<T> cursor;
}
