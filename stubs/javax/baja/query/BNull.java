// Stand-in for the framework's null value of a query's result (javax.baja.query).
package javax.baja.query;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BNull extends BSimple
{
  private BNull() {}
  public String encodeToString() { return "null"; }
  public BObject decodeFromString(String s) { return NULL; }

  public static final BNull NULL = new BNull();
  public static final BNull DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BNull.class);
  public Type getType() { return TYPE; }
}
