// Stand-in for the framework's permission set: operator/admin read, write, invoke (javax.baja.security).
package javax.baja.security;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPermissions extends BSimple
{
  public static final int OPERATOR_READ = 0x01, OPERATOR_WRITE = 0x02, OPERATOR_INVOKE = 0x04;
  public static final int ADMIN_READ = 0x10, ADMIN_WRITE = 0x20, ADMIN_INVOKE = 0x40;

  public static BPermissions make(int mask) { return new BPermissions(mask); }
  /** Letters: r/w/i operator read/write/invoke, R/W/I admin read/write/invoke. */
  public static BPermissions make(String s)
  {
    int m = 0;
    for (char c : s.toCharArray())
      switch (c) { case 'r': m |= OPERATOR_READ; break; case 'w': m |= OPERATOR_WRITE; break; case 'i': m |= OPERATOR_INVOKE; break;
                   case 'R': m |= ADMIN_READ; break; case 'W': m |= ADMIN_WRITE; break; case 'I': m |= ADMIN_INVOKE; break; default: }
    return new BPermissions(m);
  }
  private BPermissions(int mask) { this.mask = mask; }

  public int getMask() { return mask; }
  public boolean has(int m) { return (mask & m) == m; }
  public boolean has(BPermissions p) { return includes(p); }
  public boolean hasOperatorRead() { return has(OPERATOR_READ); }
  public boolean hasOperatorWrite() { return has(OPERATOR_WRITE); }
  public boolean hasOperatorInvoke() { return has(OPERATOR_INVOKE); }
  public boolean hasAdminRead() { return has(ADMIN_READ); }
  public boolean hasAdminWrite() { return has(ADMIN_WRITE); }
  public boolean hasAdminInvoke() { return has(ADMIN_INVOKE); }
  public BPermissions or(BPermissions p) { return make(mask | p.mask); }
  public BPermissions and(BPermissions p) { return make(mask & p.mask); }
  public boolean includes(BPermissions p) { return (mask & p.mask) == p.mask; }
  public String encodeToString()
  {
    String letters = "rwi_RWI";
    StringBuilder sb = new StringBuilder();
    int[] bits = { OPERATOR_READ, OPERATOR_WRITE, OPERATOR_INVOKE, 0, ADMIN_READ, ADMIN_WRITE, ADMIN_INVOKE };
    for (int i = 0; i < bits.length; i++) if (bits[i] != 0 && has(bits[i])) sb.append(letters.charAt(i));
    return sb.toString();
  }
  public BObject decodeFromString(String s) { return make(s); }
  public boolean equals(Object o) { return o instanceof BPermissions && ((BPermissions)o).mask == mask; }
  public int hashCode() { return mask; }

  private final int mask;
  public static final BPermissions none = new BPermissions(0);
  public static final BPermissions operatorRead = new BPermissions(OPERATOR_READ);
  public static final BPermissions operatorWrite = new BPermissions(OPERATOR_WRITE);
  public static final BPermissions all = new BPermissions(0x77);
  public static final BPermissions DEFAULT = none;
  public static final Type TYPE = Sys.loadType(BPermissions.class);
  public Type getType() { return TYPE; }
}
