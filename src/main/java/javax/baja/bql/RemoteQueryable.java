package javax.baja.bql;

import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;

/**
 * This interface should be implemented by {@link javax.baja.naming.BOrdTarget}
 * containers that want to allow remote ORD bql queries against
 * them.  This allows the container to take complete control over
 * how an ORD is queried.  Propagation to child ORD is through
 * standard navigation.  For example here is a proxy extent implementation:
 * <pre>
 *   public BObject bqlQuery(BOrd ord)
 *   {
 *     return getStation().bqlQuery(this, ord);
 *   }
 * </pre>
 * The returned value will be the result of the ORD resolve.  It is up to
 * the subclass to implement the desired results for the given query.  Most
 * implementations of bqlQuery should query the rest of the ORD after using
 * resolve or parse.  If target can not handle the ORD simple return null.
 *
 */
public interface RemoteQueryable
  extends javax.baja.naming.RemoteQueryable
{

  /**
   * Return null when this target cannot handle the ORD; otherwise return the result of resolving
   * the query, usually after resolving or parsing the remainder of the ORD.
   */
  public BObject bqlQuery(BOrd ord);

}
