// Stand-in for the framework's blob: an immutable byte array value (javax.baja.sys).
package javax.baja.sys;

import java.util.Arrays;
import java.util.Base64;

public final class BBlob extends BSimple
{
  public static BBlob make(byte[] bytes) { return bytes.length == 0 ? DEFAULT : new BBlob(bytes.clone()); }
  private BBlob(byte[] b) { this.bytes = b; }

  public byte[] copyBytes() { return bytes.clone(); }
  public int size() { return bytes.length; }

  public String encodeToString() { return Base64.getEncoder().encodeToString(bytes); }
  public BObject decodeFromString(String s) { return make(Base64.getDecoder().decode(s.trim())); }
  public boolean equals(Object o) { return o instanceof BBlob && Arrays.equals(((BBlob)o).bytes, bytes); }
  public int hashCode() { return Arrays.hashCode(bytes); }

  private final byte[] bytes;
  public static final BBlob DEFAULT = new BBlob(new byte[0]);
  public static final Type TYPE = Sys.loadType(BBlob.class);
  public Type getType() { return TYPE; }
}
