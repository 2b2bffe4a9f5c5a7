package com.tridium.bql.query;

import com.tridium.query.expression.BField;
import com.tridium.query.expression.BFunction;

import javax.baja.query.BExpression;
import javax.baja.query.BNull;
import javax.baja.query.BProjectionColumn;
import javax.baja.query.BQuery;
import javax.baja.query.QueryRuntimeException;
import javax.baja.query.expression.BBinaryExpression;
import javax.baja.query.expression.BLiteral;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;

/**
 * Writes an abstract query, or one of its expressions, as BQL text.
 */
public class BqlVisitor
{
  /** Appends "select COLUMNS from TYPE where PREDICATE", leaving out the parts the query lacks. */
  public void visit(BQuery query)
  {
    // Appends to the one buffer; visiting again adds to the earlier text.
    buf.append("select");
    BProjectionColumn[] cols = query.getProjection();
    // A null or empty projection leaves a bare "select".
    for (int i = 0; cols != null && i < cols.length; i++)
    {
      buf.append(i == 0 ? " " : ", ");
      visit(cols[i].getColumnExpression());
      if (cols[i].hasAlias()) buf.append(" as ").append(cols[i].getAlias());
    }
    // A null or null-valued extent drops the from part.
    if (query.getExtent() != null && !query.getExtent().isNull())
      buf.append(" from ").append(query.getExtent());
    if (query.getPredicate() != null)
    {
      buf.append(" where ");
      visit(query.getPredicate());
    }
  }

  public void visit(BExpression expr)
  {
    if (expr instanceof BField)
      buf.append(((BField)expr).getField());
    else if (expr instanceof BFunction)
    {
      BFunction f = (BFunction)expr;
      buf.append(f.getFunction()).append('(');
      if (f.isDistinct()) buf.append("distinct ");
      BExpression[] params = f.getParameterList().getExpressions();
      for (int i = 0; i < params.length; i++)
      {
        if (i > 0) buf.append(", ");
        visit(params[i]);
      }
      buf.append(')');
    }
    else if (expr instanceof BLiteral)
    {
      BObject v = ((BLiteral)expr).getValue();
      // Quotes are doubled: O'Brien becomes 'O''Brien'.
      if (v instanceof BString) buf.append('\'').append(((BString)v).getString().replace("'", "''")).append('\'');
      else buf.append(v == null ? BNull.NULL : v);
    }
    else if (expr instanceof BBinaryExpression)
    {
      BBinaryExpression b = (BBinaryExpression)expr;
      // No left operand means a unary operator, written as "not (a = 1)".
      if (b.getLeft() != null)
      {
        operand(b.getLeft());
        buf.append(' ');
      }
      buf.append(b.getOperator()).append(' ');
      operand(b.getRight());
    }
    else
      throw new QueryRuntimeException("No BQL for " + expr.getType());
  }

  private void operand(BExpression e)
  {
    // Nested binaries are always parenthesized, so precedence survives without knowing it: "(a =
    // 1) and (b = 2)".
    boolean nested = e instanceof BBinaryExpression;
    if (nested) buf.append('(');
    visit(e);
    if (nested) buf.append(')');
  }

  public String getQueryString() { return buf.toString(); }

  private final StringBuilder buf = new StringBuilder();
}
