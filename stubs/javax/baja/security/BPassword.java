// Stand-in for the framework's password value (javax.baja.security): its text kept as given.
package javax.baja.security;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPassword extends BSimple
{
  public static BPassword make(String s) { return s == null || s.isEmpty() ? DEFAULT : new BPassword(s); }
  private BPassword(String s) { this.s = s; }

  public String getValue() { return s; }
  /** True when the other password holds the same text. */
  public boolean validate(BPassword other) { return other != null && other.s.equals(s); }
  /** True when the password's text is the text given. */
  public boolean validate(String text) { return s.equals(text); }
  public static BPassword make(String s, javax.baja.sys.Context cx) { return make(s); }
  public boolean isDefault() { return s.isEmpty(); }
  /**
   * Gives the plain text in this stub, whereas the framework's password encodes its string form.
   */
  public String encodeToString() { return s; }
  public BObject decodeFromString(String s) { return make(s); }
  public boolean equals(Object o) { return o instanceof BPassword && ((BPassword)o).s.equals(s); }
  public int hashCode() { return s.hashCode(); }
  public String toString() { return isDefault() ? "" : "********"; }

  private final String s;
  public static final BPassword DEFAULT = new BPassword("");
  public static final Type TYPE = Sys.loadType(BPassword.class);
  public Type getType() { return TYPE; }
}
