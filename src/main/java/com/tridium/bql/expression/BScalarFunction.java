package com.tridium.bql.expression;

import javax.baja.query.expression.BListExpression;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * BScalarFunction is an expression which projects a single
 * element onto an expression and produces a single value.
 */
public class BScalarFunction extends BBqlFunction
{
    /**
     * BScalarFunction is the fallback type from make whenever the library defines no aggregate for
     * the function name.
     */
    @Override
  public Type getType() { return TYPE; }
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    public final static Type TYPE =
        Sys.loadType(BScalarFunction.class);

    public BScalarFunction() {}

    /** Create a BScalarFunction from the given parameters */
    public BScalarFunction(BTypeSpec libType, String functionName, BListExpression params)
    {
        super(libType, functionName, params);
    }

    /**
     * Always true: a scalar function maps each target to one value.
     */
    @Override
    public boolean isScalar() { return true; }
}
