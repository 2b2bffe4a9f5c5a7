// The Wi-Fi module's ciphers of a client network; their strings are those of wpa_supplicant (CCMP, TKIP, "CCMP TKIP").
package com.tridium.platwifi.security;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BWifiEncryptionMethod extends BFrozenEnum
{
  public static final BWifiEncryptionMethod ccmp = new BWifiEncryptionMethod(0);
  public static final BWifiEncryptionMethod tkip = new BWifiEncryptionMethod(1);
  public static final BWifiEncryptionMethod ccmpTkip = new BWifiEncryptionMethod(2);
  public static final BWifiEncryptionMethod DEFAULT = ccmp;

  public static BWifiEncryptionMethod make(int ordinal) { return (BWifiEncryptionMethod)ccmp.getRange().get(ordinal, false); }
  public static BWifiEncryptionMethod make(String tag) { return (BWifiEncryptionMethod)ccmp.getRange().get(tag); }
  private BWifiEncryptionMethod(int ordinal) { super(ordinal); }
  /** The cipher of a wpa_supplicant pairwise/group value; both when it names both. */
  public static BWifiEncryptionMethod toEncryptionMethodEnum(String s)
  {
    // The match ignores case, and null reads as empty. Example: "[WPA2-PSK-CCMP+TKIP]" gives
    // ccmpTkip, "tkip" gives tkip, and "" or null gives ccmp.
    String u = s == null ? "" : s.toUpperCase();
    boolean c = u.contains("CCMP"), t = u.contains("TKIP");
    return c && t ? ccmpTkip : t ? tkip : ccmp;
  }

  /** The wpa_supplicant value of a cipher. */
  public static String getProtoString(BWifiEncryptionMethod e) { return e == tkip ? "TKIP" : e == ccmpTkip ? "CCMP TKIP" : "CCMP"; }

  public static final Type TYPE = Sys.loadType(BWifiEncryptionMethod.class);
  public Type getType() { return TYPE; }
}
