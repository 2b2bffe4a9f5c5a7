// Stand-in for the framework's units of measure: a name, a symbol and a dimension (javax.baja.units).
package javax.baja.units;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BUnit extends BSimple implements javax.baja.data.BIDataValue
{
  public static BUnit make(String symbol, BDimension dim) { return make(symbol, symbol, dim); }
  public static BUnit make(String name, String symbol, BDimension dim) { return new BUnit(name, symbol, dim); }
  /** The named unit; this stand-in knows the names the project asks for and takes the name as the symbol otherwise. */
  public static BUnit getUnit(String name) { return KNOWN.computeIfAbsent(name, n -> new BUnit(n, SYMBOLS.getOrDefault(n, n), BDimension.DEFAULT)); }
  private static final Map<String, String> SYMBOLS = Map.of("percent", "%", "millisecond", "ms", "second", "s", "minute", "min", "hour", "h",
    "kilobyte", "KB", "byte", "B", "volt", "V", "celsius", "°C", "fahrenheit", "°F");
  private static final Map<String, BUnit> KNOWN = new ConcurrentHashMap<>();
  private BUnit(String name, String symbol, BDimension dim) { this.name = name; this.symbol = symbol; this.dim = dim; }

  public String getUnitName() { return name; }
  public String getSymbol() { return symbol; }
  public BDimension getDimension() { return dim; }
  public boolean isNull() { return name.isEmpty(); }
  public String encodeToString() { return name; }
  public BObject decodeFromString(String s) { return getUnit(s); }
  public boolean equals(Object o) { return o instanceof BUnit && ((BUnit)o).name.equals(name); }
  public int hashCode() { return name.hashCode(); }

  private final String name, symbol;
  private final BDimension dim;
  public static final BUnit NULL = new BUnit("", "", BDimension.DEFAULT);
  public static final BUnit DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BUnit.class);
  public Type getType() { return TYPE; }
}
