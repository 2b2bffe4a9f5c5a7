// Stand-in for the framework's table of rows of objects, the result of a query (javax.baja.collection).
package javax.baja.collection;

import javax.baja.sys.BIObject;

public interface BITable<T extends BIObject> extends BIObject
{
  default TableCursor<T> cursor() { throw new UnsupportedOperationException("no cursor"); }
}
