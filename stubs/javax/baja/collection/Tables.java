// Stand-in for the framework's table helpers (javax.baja.collection).
package javax.baja.collection;

public final class Tables
{
  private Tables() {}

  /** Reads the whole table in before it is walked; the stand-in's tables are already in memory. */
  public static <T extends BITable<?>> T slurp(T table) { return table; }
}
