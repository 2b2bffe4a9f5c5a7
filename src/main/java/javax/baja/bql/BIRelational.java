package javax.baja.bql;

import javax.baja.collection.BITable;
import javax.baja.sys.BIObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Relationally navigable namespaces implement the BIRelational
 * interface.
 *
 */
public interface BIRelational<T extends BIObject>
{

  /**
   * Resolve a user defined namespace using the relationName.
   */
  BITable<T> getRelation(String relationName, Context cx);

  /////////////////////////////////////////////////////////////////////////
  // Type
  /////////////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BIRelational.class);

}
