package com.tridium.bql.projection;

import com.tridium.bql.expression.ExprEngine;

import javax.baja.collection.TableCursor;
import javax.baja.query.BExpression;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Type;

/**
 * A projected column that is an expression (a function, an operator) evaluated on each inner row.
 */
public class ExprProjectionColumn
  extends ProjectionColumn
{
  public ExprProjectionColumn(String name, BExpression expr, Type type, String alias, ExprEngine engine, Context cx)
  {
    // The alias, when set, replaces the name.
    super(name, alias, type);
    this.expr = expr;
    this.engine = engine;
    this.cx = cx;
  }

  /**
   * The inner row must be a BObject. The expression is evaluated against it under the context
   * captured here, not the caller's.
   */
  public BIObject get(TableCursor<? extends BIObject> inner) { return engine.evaluate(expr, (BObject)inner.get(), cx); }

  private final BExpression expr;
  private final ExprEngine engine;
  private final Context cx;
}
