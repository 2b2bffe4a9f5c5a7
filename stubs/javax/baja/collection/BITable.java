// Stand-in for the framework's table of rows of objects, the result of a query (javax.baja.collection).
package javax.baja.collection;

import javax.baja.sys.BIObject;

public interface BITable<T extends BIObject> extends BIObject
{
  /** The rows. */
  default javax.baja.sys.Cursor<T> cursor() { throw new UnsupportedOperationException(); }
}
