// The Wi-Fi module's WPA/WPA2 personal settings of a client network: pre-shared key, ciphers, authentication.
package com.tridium.platwifi.security;

import javax.baja.security.BPassword;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWifiWPAPSKSettings extends BWifiSecuritySettings
{
  /**
   * The pre-shared key is held as a BPassword rather than as a plain string property.
   */
  public static final Property networkKey = newProperty(0, BPassword.DEFAULT);
  public BPassword getNetworkKey() { return (BPassword)get(networkKey); }
  public void setNetworkKey(BPassword v) { set(networkKey, v, null); }
  /**
   * Both ciphers default to ccmp; discoverFromSession sets them to one shared value taken from the
   * scan flags.
   */
  public static final Property pairwiseCipher = newProperty(0, BWifiEncryptionMethod.ccmp);
  public BWifiEncryptionMethod getPairwiseCipher() { return (BWifiEncryptionMethod)get(pairwiseCipher); }
  public void setPairwiseCipher(BWifiEncryptionMethod v) { set(pairwiseCipher, v, null); }
  public static final Property groupCipher = newProperty(0, BWifiEncryptionMethod.ccmp);
  public BWifiEncryptionMethod getGroupCipher() { return (BWifiEncryptionMethod)get(groupCipher); }
  public void setGroupCipher(BWifiEncryptionMethod v) { set(groupCipher, v, null); }
  /**
   * Authentication defaults to open, the same value discoverFromSession passes when deriving a
   * policy.
   */
  public static final Property authentication = newProperty(0, BWifiAuthenticationMethod.open);
  public BWifiAuthenticationMethod getAuthentication() { return (BWifiAuthenticationMethod)get(authentication); }
  public void setAuthentication(BWifiAuthenticationMethod v) { set(authentication, v, null); }

  public static final Type TYPE = Sys.loadType(BWifiWPAPSKSettings.class);
  public Type getType() { return TYPE; }
}
