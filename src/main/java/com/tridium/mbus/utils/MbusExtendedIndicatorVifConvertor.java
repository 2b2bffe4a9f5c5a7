package com.tridium.mbus.utils;

import com.tridium.mbus.enums.BMbusDescription;
import com.tridium.mbus.enums.BMbusUnit;

/** The alternate VIFE code extension table (the VIFE after VIF 0xFB, EN 13757-3): the large units. */
public final class MbusExtendedIndicatorVifConvertor
{
  private MbusExtendedIndicatorVifConvertor() {}

  public static BMbusDescription getDescription(int vife)
  {
    // The extension bit is masked off; only the code counts.
    vife &= 0x7F;
    // 0x00-0x01 is MWh and 0x08-0x09 is GJ; the low bit n picks the power of ten.
    if (vife < 0x02 || (vife >= 0x08 && vife < 0x0A)) return BMbusDescription.energy;
    if (vife >= 0x10 && vife < 0x12) return BMbusDescription.volume;
    if (vife >= 0x18 && vife < 0x1A) return BMbusDescription.mass;
    if (vife >= 0x28 && vife < 0x2A) return BMbusDescription.power;
    return BMbusDescription.reserved;
  }

  public static BMbusUnit getUnits(int vife)
  {
    vife &= 0x7F;
    // Energy (0x00-0x01) is in Wh and power (0x28-0x29) in W.
    if (vife < 0x02 || (vife >= 0x28 && vife < 0x2A)) return vife < 0x02 ? BMbusUnit.wh : BMbusUnit.w;
    if (vife >= 0x08 && vife < 0x0A) return BMbusUnit.j;
    if (vife >= 0x10 && vife < 0x12) return BMbusUnit.m3;
    if (vife >= 0x18 && vife < 0x1A) return BMbusUnit.kg;
    return BMbusUnit.none;
  }

  /** MWh, MW and GJ as 10^(n+5) Wh, W and 10^(n+8) J; 10^(n+2) m3 and t. */
  public static int getValueExponent(int vife)
  {
    vife &= 0x7F;
    int n = vife & 1;
    // 0x00 is 0.1 MWh = 10^5 Wh, and 0x01 is 10^6 Wh.
    if (vife < 0x02 || (vife >= 0x28 && vife < 0x2A)) return n + 5;
    if (vife >= 0x08 && vife < 0x0A) return n + 8;
    if (vife >= 0x10 && vife < 0x12) return n + 2;
    // Tonnes are returned as kg, hence n+5: 0x18 is 100 t = 10^5 kg.
    if (vife >= 0x18 && vife < 0x1A) return n + 5;
    return 0;
  }
}
