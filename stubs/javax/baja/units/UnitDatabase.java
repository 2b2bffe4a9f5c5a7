// Stand-in for the framework's unit database: units by name (javax.baja.units).
package javax.baja.units;

public final class UnitDatabase
{
  public static BUnit getUnit(String name) { return BUnit.getUnit(name); }
  private UnitDatabase() {}
}
