// The Wi-Fi module's access point hardware mode (hostapd hw_mode): n on both bands, a on 5 GHz, b and g on 2.4 GHz.
package com.tridium.platwifi;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BHapdHwModeEnum extends BFrozenEnum
{
  /**
   * The ordinals are the stored values, so reordering changes saved settings. n is the enum
   * default, while BWifiSettings defaults sapHwMode to g.
   */
  public static final BHapdHwModeEnum ieee802_11n = new BHapdHwModeEnum(0);
  public static final BHapdHwModeEnum ieee802_11a = new BHapdHwModeEnum(1);
  public static final BHapdHwModeEnum ieee802_11b = new BHapdHwModeEnum(2);
  public static final BHapdHwModeEnum ieee802_11g = new BHapdHwModeEnum(3);
  public static final BHapdHwModeEnum DEFAULT = ieee802_11n;

  /**
   * An ordinal or tag outside the four constants is answered by the range lookup, not checked
   * here.
   */
  public static BHapdHwModeEnum make(int ordinal) { return (BHapdHwModeEnum)ieee802_11n.getRange().get(ordinal, false); }
  public static BHapdHwModeEnum make(String tag) { return (BHapdHwModeEnum)ieee802_11n.getRange().get(tag); }
  private BHapdHwModeEnum(int ordinal) { super(ordinal); }

  public static final Type TYPE = Sys.loadType(BHapdHwModeEnum.class);
  public Type getType() { return TYPE; }
}
