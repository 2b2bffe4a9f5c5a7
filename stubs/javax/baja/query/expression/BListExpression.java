// Stand-in for the framework's list of expressions, such as a function's parameters (javax.baja.query.expression).
package javax.baja.query.expression;

import javax.baja.query.BExpression;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BListExpression extends BExpression
{
  public BListExpression() { this(new BExpression[0]); }
  public BListExpression(BExpression[] exprs) { this.exprs = exprs; }

  public BExpression[] getExpressions() { return exprs.clone(); }
  public BValue newCopy(boolean exact)
  {
    BExpression[] copy = new BExpression[exprs.length];
    for (int i = 0; i < copy.length; i++) copy[i] = (BExpression)exprs[i].newCopy(exact);
    return new BListExpression(copy);
  }

  private final BExpression[] exprs;
  public static final Type TYPE = Sys.loadType(BListExpression.class);
  public Type getType() { return TYPE; }
}
