// Stand-in for the framework's OPC UA core module: the set of TCP security modes a server offers,
// one bit each (none 1, sign 2, signEncrypt 4), encoded as its tags joined by commas.
package com.tridium.opcUaCore;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BOpcTcpSecurityModes extends BSimple
{
  private static final String[] TAGS = { "none", "sign", "signEncrypt" };

  public static final BOpcTcpSecurityModes none = new BOpcTcpSecurityModes(1);
  public static final BOpcTcpSecurityModes sign = new BOpcTcpSecurityModes(2);
  public static final BOpcTcpSecurityModes signEncrypt = new BOpcTcpSecurityModes(4);
  public static final BOpcTcpSecurityModes DEFAULT = new BOpcTcpSecurityModes(6);

  public static BOpcTcpSecurityModes make(int bits) { return new BOpcTcpSecurityModes(bits); }
  private BOpcTcpSecurityModes(int bits) { this.bits = bits; }

  public int getBits() { return bits; }
  /** The tag of one bit (1, 2 or 4). */
  public String getTag(int bit) { return TAGS[Integer.numberOfTrailingZeros(bit)]; }

  public String encodeToString() { return Bits.encode(bits, TAGS); }
  public BObject decodeFromString(String s) { return make(Bits.decode(s, TAGS)); }
  public boolean equals(Object o) { return o instanceof BOpcTcpSecurityModes && ((BOpcTcpSecurityModes)o).bits == bits; }
  public int hashCode() { return bits; }

  private final int bits;
  public static final Type TYPE = Sys.loadType(BOpcTcpSecurityModes.class);
  public Type getType() { return TYPE; }
}
