// Stand-in for the framework's abstract query: a projection, the extent's type and a predicate,
// which a query engine compiles into its own language (javax.baja.query).
package javax.baja.query;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

public class BQuery extends BObject
{
  /** An empty projection selects the extent's objects; a null extent or predicate is left out. */
  public BQuery(BProjectionColumn[] projection, BTypeSpec extent, BExpression predicate)
  {
    this.projection = projection;
    this.extent = extent;
    this.predicate = predicate;
  }

  public BProjectionColumn[] getProjection() { return projection; }
  public BTypeSpec getExtent() { return extent; }
  public BExpression getPredicate() { return predicate; }

  private final BProjectionColumn[] projection;
  private final BTypeSpec extent;
  private final BExpression predicate;
  public static final Type TYPE = Sys.loadType(BQuery.class);
  public Type getType() { return TYPE; }
}
