// The Wi-Fi module's access point high-throughput capability (HT20, HT40 or both).
package com.tridium.platwifi;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BHtCapabilityEnum extends BFrozenEnum
{
  /**
   * Ordinals are the stored values. ht20ht40 (2) allows both channel widths. The default ht20
   * matches the sapHtCapab default in BWifiSettings.
   */
  public static final BHtCapabilityEnum ht20 = new BHtCapabilityEnum(0);
  public static final BHtCapabilityEnum ht40 = new BHtCapabilityEnum(1);
  public static final BHtCapabilityEnum ht20ht40 = new BHtCapabilityEnum(2);
  public static final BHtCapabilityEnum DEFAULT = ht20;

  public static BHtCapabilityEnum make(int ordinal) { return (BHtCapabilityEnum)ht20.getRange().get(ordinal, false); }
  public static BHtCapabilityEnum make(String tag) { return (BHtCapabilityEnum)ht20.getRange().get(tag); }
  private BHtCapabilityEnum(int ordinal) { super(ordinal); }

  public static final Type TYPE = Sys.loadType(BHtCapabilityEnum.class);
  public Type getType() { return TYPE; }
}
