// Stand-in for the framework's enumeration interface: an ordinal and tag within a range (javax.baja.sys).
package javax.baja.sys;

public interface BEnum extends BInterface
{
  int getOrdinal();
  String getTag();
  BEnumRange getRange();
  default boolean isActive() { return getOrdinal() != 0; }
  default String getDisplayTag(Context cx) { return getTag(); }

  Type TYPE = Sys.loadType(BEnum.class);
}
