// The Wi-Fi module's access point WPA setting (hostapd wpa): its ordinal is the value written.
package com.tridium.platwifi;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BHapdWpaConfigEnum extends BFrozenEnum
{
  /**
   * The ordinal is the hostapd wpa value written. It is a bitmask: 1 WPA, 2 WPA2, and 3 = 1|2
   * both. Reordering the constants changes what is written.
   */
  public static final BHapdWpaConfigEnum none = new BHapdWpaConfigEnum(0);
  public static final BHapdWpaConfigEnum wpa = new BHapdWpaConfigEnum(1);
  public static final BHapdWpaConfigEnum wpa2 = new BHapdWpaConfigEnum(2);
  public static final BHapdWpaConfigEnum wpaWpa2 = new BHapdWpaConfigEnum(3);
  public static final BHapdWpaConfigEnum DEFAULT = none;

  public static BHapdWpaConfigEnum make(int ordinal) { return (BHapdWpaConfigEnum)none.getRange().get(ordinal, false); }
  public static BHapdWpaConfigEnum make(String tag) { return (BHapdWpaConfigEnum)none.getRange().get(tag); }
  private BHapdWpaConfigEnum(int ordinal) { super(ordinal); }

  public static final Type TYPE = Sys.loadType(BHapdWpaConfigEnum.class);
  public Type getType() { return TYPE; }
}
