package com.tridium.bql.expression;

import com.tridium.bql.FunctionUtil;
import com.tridium.bql.util.BqlUtil;

import java.lang.reflect.Method;

import javax.baja.query.BExpression;
import javax.baja.query.BNull;
import javax.baja.query.QueryRuntimeException;
import javax.baja.query.expression.BBinaryExpression;
import javax.baja.query.expression.BLiteral;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;

/**
 * Evaluates the expressions of a BQL query against one object: paths (with their permission
 * checks), literals, the operators and functions of the query's library. An aggregate function
 * evaluated against its prototype gives its committed value.
 */
public class ExprEngine
{
  public BObject evaluate(BExpression expr, BObject target, Context cx)
  {
    // The "*" path stands for the row object itself.
    if (expr instanceof BPath)
      return "*".equals(((BPath)expr).getField()) ? target : ((BPath)expr).evaluate(target, cx);
    if (expr instanceof BLiteral)
      return ((BLiteral)expr).getValue();
    if (expr instanceof BAggregateFunction)
      return ((BAggregateFunction)expr).evaluate(target, cx);
    if (expr instanceof BScalarFunction)
      return call((BScalarFunction)expr, target, cx);
    if (expr instanceof BBinaryExpression)
      return BBoolean.make(test((BBinaryExpression)expr, target, cx));
    // Any other expression kind is a query error.
    throw new QueryRuntimeException("Cannot evaluate " + expr.getType());
  }

  private BObject call(BScalarFunction f, BObject target, Context cx)
  {
    BExpression[] params = f.getParameterList().getExpressions();
    Object[] values = new Object[params.length];
    Class<?>[] types = new Class<?>[params.length];
    for (int i = 0; i < params.length; i++)
    {
      // Parameters are evaluated first, because the method is chosen by the runtime classes of
      // their values.
      values[i] = evaluate(params[i], target, cx);
      // A null value has no class; getFunction then accepts any reference parameter there.
      types[i] = values[i] == null ? null : values[i].getClass();
    }
    // Only static methods of the library class are scalar functions.
    Method m = FunctionUtil.getFunction(f.getLib().getResolvedType().getTypeClass(), f.getFunction(), types, true);
    if (m == null)
      throw new QueryRuntimeException("No function " + BBqlFunction.toFunctionDebug(f.getFunction(), types));
    try
    {
      // Java results become simples, so a returned Integer becomes a BInteger.
      return BqlUtil.toBObject(m.invoke(null, values));
    }
    catch (Exception e)
    {
      // Both lookup failures and exceptions thrown inside the function surface as query errors.
      throw new QueryRuntimeException("Function " + f.getFunction() + " failed", e);
    }
  }

  private boolean test(BBinaryExpression e, BObject target, Context cx)
  {
    String op = e.getOperator();
    // "not" is unary and reads only the right operand.
    if (op.equals("not")) return !isTrue(evaluate(e.getRight(), target, cx));
    // "and" and "or" short-circuit: the right side is not evaluated when the left decides.
    if (op.equals("and")) return isTrue(evaluate(e.getLeft(), target, cx)) && isTrue(evaluate(e.getRight(), target, cx));
    if (op.equals("or")) return isTrue(evaluate(e.getLeft(), target, cx)) || isTrue(evaluate(e.getRight(), target, cx));

    BObject a = evaluate(e.getLeft(), target, cx), b = evaluate(e.getRight(), target, cx);
    // A Java null and BNull both count as null.
    boolean aNull = a == null || a instanceof BNull, bNull = b == null || b instanceof BNull;
    if (aNull || bNull)
      return op.equals("=") ? aNull && bNull : op.equals("!=") && aNull != bNull;
    // The right operand is the pattern.
    if (op.equals("like")) return new Pattern(text(b)).isMatch(text(a));
    // Two numbers compare by value, so integer 2 equals double 2.0. Anything else compares as
    // text, where "10" < "9".
    int c = a instanceof BNumber && b instanceof BNumber
      ? Double.compare(((BNumber)a).getDouble(), ((BNumber)b).getDouble())
      : text(a).compareTo(text(b));
    switch (op)
    {
      case "=": return c == 0;
      case "!=": return c != 0;
      case "<": return c < 0;
      case "<=": return c <= 0;
      case ">": return c > 0;
      case ">=": return c >= 0;
      default: throw new QueryRuntimeException("Unknown operator " + op);
    }
  }

  private static boolean isTrue(BObject o) { return o instanceof BBoolean && ((BBoolean)o).getBoolean(); }

  /**
   * A BString's raw string, without the encoding toString may add.
   */
  private static String text(BObject o) { return o instanceof BString ? ((BString)o).getString() : o.toString(); }
}
