// Stand-in for the framework's "module:TypeName" value (javax.baja.util).
package javax.baja.util;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BTypeSpec extends BSimple
{
  public static BTypeSpec make(String module, String name) { return new BTypeSpec(module + ":" + name); }
  public static BTypeSpec make(String spec) { return spec == null || spec.isEmpty() ? NULL : new BTypeSpec(spec); }
  public static BTypeSpec make(Type t) { return new BTypeSpec(t.toString()); }
  private BTypeSpec(String spec) { this.spec = spec; }

  public String getModuleName() { int c = spec.indexOf(':'); return c < 0 ? "" : spec.substring(0, c); }
  public String getTypeName() { return spec.substring(spec.indexOf(':') + 1); }
  public Type getResolvedType() { return Sys.getType(spec); }
  public javax.baja.registry.TypeInfo getTypeInfo() { return Sys.getRegistry().getType(spec); }
  public boolean isNull() { return spec.isEmpty(); }
  public BObject getInstance() { return getResolvedType().getInstance(); }
  public String encodeToString() { return spec; }
  public BObject decodeFromString(String s) { return make(s); }
  public boolean equals(Object o) { return o instanceof BTypeSpec && ((BTypeSpec)o).spec.equals(spec); }
  public int hashCode() { return spec.hashCode(); }
  public String toString() { return spec; }

  private final String spec;
  public static final BTypeSpec NULL = new BTypeSpec("");
  public static final BTypeSpec DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BTypeSpec.class);
  public Type getType() { return TYPE; }
}
