// Stand-in for the framework's table of rows of objects, the result of a query (javax.baja.collection).
package javax.baja.collection;

import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;

public interface BITable<T extends BIObject> extends BIObject
{
  /** A new cursor over the rows, before the first one. */
  TableCursor<T> cursor();
  ColumnList getColumns();
  default BFacets getTableFacets() { return BFacets.NULL; }
}
