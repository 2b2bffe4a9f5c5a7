// Stand-in for the framework's function call of a query: name, parameters, return type and the
// DISTINCT flag (com.tridium.query.expression).
package com.tridium.query.expression;

import javax.baja.query.BExpression;
import javax.baja.query.expression.BListExpression;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

public abstract class BFunction extends BExpression
{
  public static final Property function = newProperty(0, "");
  public String getFunction() { return getString(function); }
  public void setFunction(String v) { setString(function, v); }

  public static final Property parameterList = newProperty(0, new BListExpression());
  public BListExpression getParameterList() { return (BListExpression)get(parameterList); }
  public void setParameterList(BListExpression v) { set(parameterList, v); }

  public static final Property returnType = newProperty(0, BTypeSpec.NULL);
  public BTypeSpec getReturnType() { return (BTypeSpec)get(returnType); }
  public void setReturnType(BTypeSpec v) { set(returnType, v); }

  public static final Property distinct = newProperty(0, false);
  public boolean isDistinct() { return getBoolean(distinct); }
  public void setDistinct(boolean v) { setBoolean(distinct, v); }

  public static final Type TYPE = Sys.loadType(BFunction.class);
}
