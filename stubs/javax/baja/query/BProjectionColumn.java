// Stand-in for the framework's column of a query's projection: an expression and an optional alias (javax.baja.query).
package javax.baja.query;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BProjectionColumn extends BObject
{
  public BProjectionColumn(BExpression expr, String alias) { this.expr = expr; this.alias = alias; }

  public BExpression getColumnExpression() { return expr; }
  public boolean hasAlias() { return alias != null; }
  public String getAlias() { return alias; }

  private final BExpression expr;
  private final String alias;
  public static final Type TYPE = Sys.loadType(BProjectionColumn.class);
  public Type getType() { return TYPE; }
}
