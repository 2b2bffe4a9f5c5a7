// Stand-in for the framework's constant of a query: a number, string, boolean or null (javax.baja.query.expression).
package javax.baja.query.expression;

import javax.baja.query.BExpression;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLiteral extends BExpression
{
  public BLiteral() { this(javax.baja.query.BNull.NULL); }
  public BLiteral(BObject value) { this.value = value; }

  public BObject getValue() { return value; }
  public BValue newCopy(boolean exact) { return new BLiteral(value); }

  private final BObject value;
  public static final Type TYPE = Sys.loadType(BLiteral.class);
  public Type getType() { return TYPE; }
}
