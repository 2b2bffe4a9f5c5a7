// Stand-in for the framework's enumeration: a simple with an ordinal and tag within a range (javax.baja.sys).
package javax.baja.sys;

public abstract class BEnum extends BSimple
{
  public abstract int getOrdinal();
  public abstract String getTag();
  public abstract BEnumRange getRange();
  public boolean isActive() { return getOrdinal() != 0; }
  public String getDisplayTag(Context cx) { return getTag(); }

  public static final Type TYPE = Sys.loadType(BEnum.class);
}
