// The Wi-Fi module's security policies of a client network: open, WPA-PSK (proto WPA), WPA2-PSK (proto RSN) or both.
package com.tridium.platwifi.security;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BWifiSecurityPolicy extends BFrozenEnum
{
  public static final BWifiSecurityPolicy none = new BWifiSecurityPolicy(0);
  public static final BWifiSecurityPolicy wep = new BWifiSecurityPolicy(1);
  public static final BWifiSecurityPolicy wpa = new BWifiSecurityPolicy(2);
  public static final BWifiSecurityPolicy wpa_psk = new BWifiSecurityPolicy(3);
  public static final BWifiSecurityPolicy wpa_2 = new BWifiSecurityPolicy(4);
  public static final BWifiSecurityPolicy wpa_2_psk = new BWifiSecurityPolicy(5);
  public static final BWifiSecurityPolicy wpapsk_wpa2psk = new BWifiSecurityPolicy(6);
  public static final BWifiSecurityPolicy DEFAULT = none;

  public static BWifiSecurityPolicy make(int ordinal) { return (BWifiSecurityPolicy)none.getRange().get(ordinal, false); }
  public static BWifiSecurityPolicy make(String tag) { return (BWifiSecurityPolicy)none.getRange().get(tag); }
  private BWifiSecurityPolicy(int ordinal) { super(ordinal); }
  /** The policy of a wpa_supplicant proto value with its authentication. */
  public static BWifiSecurityPolicy toSecurityPolicyEnum(String proto, BWifiAuthenticationMethod auth)
  {
    String u = proto == null ? "" : proto.toUpperCase();
    // WPA2 is removed before looking for WPA, so "WPA2" alone counts only as RSN.
    boolean wpa = u.replace("WPA2", "").contains("WPA"), rsn = u.contains("RSN") || u.contains("WPA2");
    // Examples: "WPA RSN" gives wpapsk_wpa2psk, "RSN" or "WPA2" gives wpa_2_psk, "WPA" gives
    // wpa_psk, and null or "" gives none. The auth argument is not read, and wep, wpa and wpa_2
    // never result.
    return wpa && rsn ? wpapsk_wpa2psk : rsn ? wpa_2_psk : wpa ? wpa_psk : none;
  }

  public static final Type TYPE = Sys.loadType(BWifiSecurityPolicy.class);
  public Type getType() { return TYPE; }
}
