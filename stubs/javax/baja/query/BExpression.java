// Stand-in for the framework's query expression: a node of an abstract query (javax.baja.query).
package javax.baja.query;

import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BExpression extends BStruct
{
  public static final Type TYPE = Sys.loadType(BExpression.class);
}
