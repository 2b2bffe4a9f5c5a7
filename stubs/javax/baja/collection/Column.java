// Stand-in for the framework's table column: name, value type, flags, facets (javax.baja.collection).
package javax.baja.collection;

import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Type;

public interface Column
{
  String getName();
  String getDisplayName(Context cx);
  Type getType();
  int getFlags();
  BFacets getFacets();
}
