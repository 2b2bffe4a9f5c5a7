// The Wi-Fi module's access point key management (hostapd wpa_key_mgmt): the tag is the value written.
package com.tridium.platwifi.security;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BHapdKeyManagementEnum extends BFrozenEnum
{
  /**
   * This is the only member, so every access point uses WPA_PSK. The tag is the value written, so
   * renaming the field changes what hostapd receives.
   */
  public static final BHapdKeyManagementEnum WPA_PSK = new BHapdKeyManagementEnum(0);
  public static final BHapdKeyManagementEnum DEFAULT = WPA_PSK;

  public static BHapdKeyManagementEnum make(int ordinal) { return (BHapdKeyManagementEnum)WPA_PSK.getRange().get(ordinal, false); }
  public static BHapdKeyManagementEnum make(String tag) { return (BHapdKeyManagementEnum)WPA_PSK.getRange().get(tag); }
  private BHapdKeyManagementEnum(int ordinal) { super(ordinal); }

  public static final Type TYPE = Sys.loadType(BHapdKeyManagementEnum.class);
  public Type getType() { return TYPE; }
}
