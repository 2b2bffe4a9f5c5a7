// Stand-in for the framework's result of a query ord: a table of the objects found (javax.baja.query).
package javax.baja.query;

import javax.baja.collection.BITable;
import javax.baja.sys.BIObject;

public interface BQueryResult<T extends BIObject> extends BITable<T>
{
}
