// Stand-in for the framework's OPC UA core module: the set of TLS versions an HTTPS endpoint
// accepts, one bit each (tls1_0 1, tls1_1 2, tls1_2 4), encoded as its tags joined by commas.
package com.tridium.opcUaCore;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BOpcHttpsSecurityPolicies extends BSimple
{
  private static final String[] TAGS = { "tls1_0", "tls1_1", "tls1_2" };

  public static final BOpcHttpsSecurityPolicies tls1_0 = new BOpcHttpsSecurityPolicies(1);
  public static final BOpcHttpsSecurityPolicies tls1_1 = new BOpcHttpsSecurityPolicies(2);
  public static final BOpcHttpsSecurityPolicies tls1_2 = new BOpcHttpsSecurityPolicies(4);
  public static final BOpcHttpsSecurityPolicies DEFAULT = new BOpcHttpsSecurityPolicies(4);

  public static BOpcHttpsSecurityPolicies make(int bits) { return new BOpcHttpsSecurityPolicies(bits); }
  private BOpcHttpsSecurityPolicies(int bits) { this.bits = bits; }

  public int getBits() { return bits; }
  /** The tag of one bit (1, 2 or 4). */
  public String getTag(int bit) { return TAGS[Integer.numberOfTrailingZeros(bit)]; }

  public String encodeToString() { return Bits.encode(bits, TAGS); }
  public BObject decodeFromString(String s) { return make(Bits.decode(s, TAGS)); }
  public boolean equals(Object o) { return o instanceof BOpcHttpsSecurityPolicies && ((BOpcHttpsSecurityPolicies)o).bits == bits; }
  public int hashCode() { return bits; }

  private final int bits;
  public static final Type TYPE = Sys.loadType(BOpcHttpsSecurityPolicies.class);
  public Type getType() { return TYPE; }
}
