package com.tridium.mbus.utils;

import com.tridium.mbus.enums.BMbusDescription;
import com.tridium.mbus.enums.BMbusUnit;

/**
 * The primary VIF table (EN 13757-3, VIF codes E000 0000 to E111 1010): what a record holds, its
 * unit and the power of ten its value is scaled by. The extension flag asks for a code read as a
 * VIFE, which this table does not describe.
 */
public final class MbusVifConvertor
{
  private MbusVifConvertor() {}

  public static BMbusDescription getDescription(int vif, boolean extension)
  {
    // A code read as a VIFE belongs to another table, so it is reserved here.
    if (extension) return BMbusDescription.reserved;
    // Bit 0x80 only says a VIFE follows, so it is masked off.
    vif &= 0x7F;
    // Both ranges are energy: 0x00-0x07 in Wh and 0x08-0x0F in J, as getUnits tells them apart.
    if (vif < 0x08) return BMbusDescription.energy;
    if (vif < 0x10) return BMbusDescription.energy;
    if (vif < 0x18) return BMbusDescription.volume;
    if (vif < 0x20) return BMbusDescription.mass;
    // 0x20-0x23 is on time and 0x24-0x27 operating time, each with nn picking the unit.
    if (vif < 0x24) return BMbusDescription.onTime;
    if (vif < 0x28) return BMbusDescription.operatingTime;
    if (vif < 0x38) return BMbusDescription.power;
    if (vif < 0x40) return BMbusDescription.volumeFlow;
    if (vif < 0x50) return BMbusDescription.volumeFlowExt;
    if (vif < 0x58) return BMbusDescription.massFlow;
    if (vif < 0x5C) return BMbusDescription.flowTemperature;
    if (vif < 0x60) return BMbusDescription.returnTemperature;
    if (vif < 0x64) return BMbusDescription.temperatureDifference;
    if (vif < 0x68) return BMbusDescription.externalTemperature;
    if (vif < 0x6C) return BMbusDescription.pressure;
    switch (vif)
    {
      case 0x6C: return BMbusDescription.date;
      case 0x6D: return BMbusDescription.dateAndTime;
      case 0x6E: return BMbusDescription.hcaUnits;
      case 0x78: return BMbusDescription.fabricationNumber;
      case 0x79: return BMbusDescription.enhancedIdentification;
      case 0x7A: return BMbusDescription.busAddress;
    }
    if (vif >= 0x70 && vif < 0x74) return BMbusDescription.averagingDuration;
    if (vif >= 0x74 && vif < 0x78) return BMbusDescription.actualityDuration;
    return BMbusDescription.reserved;
  }

  public static BMbusUnit getUnits(int vif, boolean extension)
  {
    if (extension) return BMbusUnit.none;
    vif &= 0x7F;
    if (vif < 0x08) return BMbusUnit.wh;
    if (vif < 0x10) return BMbusUnit.j;
    if (vif < 0x18) return BMbusUnit.m3;
    if (vif < 0x20) return BMbusUnit.kg;
    // On and operating times (0x20-0x27) and the averaging and actuality durations (0x70-0x77)
    // take their unit from nn.
    if (vif < 0x28 || (vif >= 0x70 && vif < 0x78)) return timeUnit(vif & 3);
    if (vif < 0x30) return BMbusUnit.w;
    // 0x30-0x37 is power given in J/h.
    if (vif < 0x38) return BMbusUnit.jPerH;
    if (vif < 0x40) return BMbusUnit.m3PerH;
    if (vif < 0x48) return BMbusUnit.m3PerMin;
    if (vif < 0x50) return BMbusUnit.m3PerS;
    if (vif < 0x58) return BMbusUnit.kgPerH;
    if (vif < 0x60) return BMbusUnit.degreesC;
    // Temperature difference (0x60-0x63) is in kelvin; the other temperatures are in degrees C.
    if (vif < 0x64) return BMbusUnit.kelvin;
    if (vif < 0x68) return BMbusUnit.degreesC;
    if (vif < 0x6C) return BMbusUnit.bar;
    if (vif == 0x6E) return BMbusUnit.hcaUnits;
    return BMbusUnit.none;
  }

  public static int getValueExponent(int vif)
  {
    vif &= 0x7F;
    int n = vif & 7, nn = vif & 3;
    // Energy is 10^(n-3) Wh: 0x03 is 1 Wh and 0x06 is 1 kWh.
    if (vif < 0x08) return n - 3;
    if (vif < 0x10) return n;
    if (vif < 0x18) return n - 6;
    if (vif < 0x20) return n - 3;
    // Durations are unscaled; their unit carries the scale.
    if (vif < 0x28) return 0;
    if (vif < 0x30) return n - 3;
    if (vif < 0x38) return n;
    if (vif < 0x40) return n - 6;
    if (vif < 0x48) return n - 7;
    if (vif < 0x50) return n - 9;
    if (vif < 0x58) return n - 3;
    // Temperatures and pressure use only nn: 0x5A gives 10^-1 degrees C.
    if (vif < 0x6C) return nn - 3;
    // Dates, identifiers and the remaining codes are unscaled.
    return 0;
  }

  /** nn of a duration VIF: seconds, minutes, hours, days. */
  static BMbusUnit timeUnit(int nn)
  {
    // Callers pass only the two low bits, so the default branch sees only 3, which is days.
    switch (nn)
    {
      case 0: return BMbusUnit.seconds;
      case 1: return BMbusUnit.minutes;
      case 2: return BMbusUnit.hours;
      default: return BMbusUnit.days;
    }
  }
}
