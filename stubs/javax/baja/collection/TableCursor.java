// Stand-in for the framework's cursor over a table's rows (javax.baja.collection).
package javax.baja.collection;

public interface TableCursor<T>
{
  boolean next();
  Row<T> row();

  /** A row of the table: the object it stands for. */
  interface Row<T> { T rowObject(); }
}
