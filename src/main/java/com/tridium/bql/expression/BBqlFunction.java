package com.tridium.bql.expression;

import com.tridium.bql.BBqlLibrary;
import com.tridium.bql.FunctionUtil;
import com.tridium.query.expression.BFunction;

import java.lang.reflect.Field;

import javax.baja.query.expression.BListExpression;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * Metadata for a function without extra processing. 
 */
public abstract class BBqlFunction
  extends BFunction
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "lib"

  /**
   * Slot for the {@code lib} property.
   * @see #getLib
   * @see #setLib
   */
  public static final Property lib = newProperty(0, BBqlLibrary.TYPE.getTypeSpec(), null);

  /**
   * Get the {@code lib} property.
   * @see #lib
   */
  public BTypeSpec getLib() { return (BTypeSpec)get(lib); }

  /**
   * Set the {@code lib} property.
   * @see #lib
   */
  public void setLib(BTypeSpec v) { set(lib, v, null); }

  //endregion Property "lib"

  //region Type

  @Override
 public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBqlFunction.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
///////////////////////////////////////////////////////////////////
// Constructors
///////////////////////////////////////////////////////////////////

    /** No argument constructor. */
    public BBqlFunction() {}

    /** 
     * Functions should normally be created with the
     * factory method BBqlFunction.make() instead.
     * @param libType The library type which defines the function.
     * @param functionName The name of the invoked function.
     * @param params An unresolved list of parameter expressions 
     * which will be resolved at run-time.
     */
    public BBqlFunction(BTypeSpec libType, String functionName, BListExpression params)
    {
        setLib(libType);
        setFunction(functionName);
        setParameterList(params);
    }

    ///////////////////////////////////////////////////////////////////
    // Factory
    ///////////////////////////////////////////////////////////////////

    /** Factory method which creates subclass instances
     * from the specified functionName
     */
    public static synchronized BBqlFunction make(BTypeSpec libType, String functionName, BListExpression params)
    {
        // The library type must resolve to a class, because aggregate definitions are looked up
        // reflectively on it.
        Class<?> cls = libType.getResolvedType().getTypeClass();
        Field aggDef = FunctionUtil.getAggregateDef(cls, functionName);
        // A function name with no aggregate definition on the library falls back to a scalar
        // function, so unknown names are not rejected here.
        if (aggDef == null)
            return new BScalarFunction(libType, functionName, params);
        return new BAggregateFunction(libType, functionName, params, aggDef);
    }

    ///////////////////////////////////////////////////////////////////
    // Evaluation
    ///////////////////////////////////////////////////////////////////

    /** Get whether this function is a scalar function (ie prop) */
    public abstract boolean isScalar();

    /** Get whether this function is an aggregate function (ie count) */
    public final boolean isAggregate() { return !isScalar(); }

    /**
     * Builds a signature string from class names, e.g. sum with [BDouble] gives
     * "sum(javax.baja.sys.BDouble)" and no types gives "sum()".
     */
    public static String toFunctionDebug(String name,Class<?>[] types) {
        StringBuffer sb = new StringBuffer(64);
        sb.append(name).append('(');
        for(int i=0; i<types.length; i++) {
            if (i > 0) sb.append(", ");
            sb.append(types[i].getName());
        }
        sb.append(')');
        return sb.toString();
    }

}
