// The Wi-Fi module's access point pairwise ciphers (hostapd wpa_pairwise).
package com.tridium.platwifi.security;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BWifiSupportedEncryptionEnum extends BFrozenEnum
{
  public static final BWifiSupportedEncryptionEnum ccmp = new BWifiSupportedEncryptionEnum(0);
  public static final BWifiSupportedEncryptionEnum tkip = new BWifiSupportedEncryptionEnum(1);
  public static final BWifiSupportedEncryptionEnum ccmpTkip = new BWifiSupportedEncryptionEnum(2);
  public static final BWifiSupportedEncryptionEnum DEFAULT = ccmp;

  public static BWifiSupportedEncryptionEnum make(int ordinal) { return (BWifiSupportedEncryptionEnum)ccmp.getRange().get(ordinal, false); }
  public static BWifiSupportedEncryptionEnum make(String tag) { return (BWifiSupportedEncryptionEnum)ccmp.getRange().get(tag); }
  private BWifiSupportedEncryptionEnum(int ordinal) { super(ordinal); }
  /**
   * Same rules as BWifiEncryptionMethod: "CCMP TKIP" gives ccmpTkip, "TKIP" gives tkip, and
   * anything else, including null, gives ccmp. Case is ignored.
   */
  public static BWifiSupportedEncryptionEnum toEncryptionMethodEnum(String s)
  {
    String u = s == null ? "" : s.toUpperCase();
    boolean c = u.contains("CCMP"), t = u.contains("TKIP");
    return c && t ? ccmpTkip : t ? tkip : ccmp;
  }

  /**
   * This is the hostapd value of each member, the inverse of toEncryptionMethodEnum.
   */
  public static String getEncryptionString(BWifiSupportedEncryptionEnum e) { return e == tkip ? "TKIP" : e == ccmpTkip ? "CCMP TKIP" : "CCMP"; }

  public static final Type TYPE = Sys.loadType(BWifiSupportedEncryptionEnum.class);
  public Type getType() { return TYPE; }
}
