// Stand-in for the framework's cursor over a table's rows (javax.baja.collection).
package javax.baja.collection;

import javax.baja.sys.BIObject;

public interface TableCursor<T extends BIObject> extends javax.baja.sys.Cursor<T>
{
  boolean next();
  /** The current row's object. */
  T get();
  /** The current row's value in the column. */
  BIObject cell(Column column);
  default Row<T> row()
  {
    T obj = get();
    return new Row<T>() { public T rowObject() { return obj; } };
  }

  interface Row<T> { T rowObject(); }
}
