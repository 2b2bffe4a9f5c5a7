// Stand-in for the framework's immutable values with a text encoding (javax.baja.sys).
package javax.baja.sys;

public abstract class BSimple extends BValue
{
  public BValue newCopy(boolean exact) { return this; }

  public abstract String encodeToString() throws java.io.IOException;
  public abstract BObject decodeFromString(String s) throws java.io.IOException;

  public String toString() { try { return encodeToString(); } catch (Exception e) { return super.toString(); } }
  public String toString(Context cx) { return toString(); }

  public static final Type TYPE = Sys.loadType(BSimple.class);
}
