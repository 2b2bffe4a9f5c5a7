// Stand-in for the framework's operator of a query between two expressions: and, or, not (a null
// left side), the comparisons =, !=, <, <=, >, >= and like (javax.baja.query.expression).
package javax.baja.query.expression;

import javax.baja.query.BExpression;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBinaryExpression extends BExpression
{
  public BBinaryExpression() { this("and", null, null); }
  public BBinaryExpression(String op, BExpression left, BExpression right) { this.op = op; this.left = left; this.right = right; }

  public String getOperator() { return op; }
  public BExpression getLeft() { return left; }
  public BExpression getRight() { return right; }
  public BValue newCopy(boolean exact)
  {
    return new BBinaryExpression(op, left == null ? null : (BExpression)left.newCopy(exact), (BExpression)right.newCopy(exact));
  }

  private final String op;
  private final BExpression left, right;
  public static final Type TYPE = Sys.loadType(BBinaryExpression.class);
  public Type getType() { return TYPE; }
}
