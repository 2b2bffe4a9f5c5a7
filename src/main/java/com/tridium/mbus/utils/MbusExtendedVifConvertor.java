package com.tridium.mbus.utils;

import com.tridium.mbus.enums.BMbusDescription;
import com.tridium.mbus.enums.BMbusUnit;

/** The main VIFE code extension table (the VIFE after VIF 0xFD, EN 13757-3). */
public final class MbusExtendedVifConvertor
{
  private MbusExtendedVifConvertor() {}

  public static BMbusDescription getDescription(int vife)
  {
    // The extension bit is masked off before the table lookup.
    vife &= 0x7F;
    // 0x00-0x03 is credit and 0x04-0x07 is debit, both in currency units scaled by 10^(nn-3).
    if (vife < 0x04) return BMbusDescription.credit;
    if (vife < 0x08) return BMbusDescription.debit;
    switch (vife)
    {
      case 0x08: return BMbusDescription.accessNumber;
      case 0x09: return BMbusDescription.medium;
      case 0x0A: return BMbusDescription.manufacturer;
      case 0x0B: return BMbusDescription.parameterSetId;
      case 0x0C: return BMbusDescription.modelVersion;
      case 0x0D: return BMbusDescription.hardwareVersion;
      case 0x0E: return BMbusDescription.firmwareVersion;
      case 0x0F: return BMbusDescription.softwareVersion;
      case 0x10: return BMbusDescription.customerLocation;
      case 0x11: return BMbusDescription.customer;
      case 0x17: return BMbusDescription.errorFlags;
      case 0x18: return BMbusDescription.errorMask;
      case 0x1A: return BMbusDescription.digitalOutput;
      case 0x1B: return BMbusDescription.digitalInput;
      case 0x1C: return BMbusDescription.baudRate;
      case 0x1D: return BMbusDescription.responseDelayTime;
      case 0x1E: return BMbusDescription.retry;
      case 0x22: return BMbusDescription.sizeOfStorageBlock;
      // 0x28 and 0x29 are storage intervals in months and in years; 0x24-0x27 below take their
      // unit from nn.
      case 0x28: case 0x29: return BMbusDescription.storageInterval;
      case 0x60: return BMbusDescription.resetCounter;
      case 0x61: return BMbusDescription.cumulationCounter;
    }
    if (vife >= 0x24 && vife < 0x28) return BMbusDescription.storageInterval;
    if (vife >= 0x2C && vife < 0x30) return BMbusDescription.durationSinceLastReadout;
    if (vife >= 0x40 && vife < 0x50) return BMbusDescription.voltage;
    if (vife >= 0x50 && vife < 0x60) return BMbusDescription.current;
    return BMbusDescription.reserved;
  }

  public static BMbusUnit getUnits(int vife)
  {
    vife &= 0x7F;
    // nn is the low two bits: 0x25 is minutes, 0x2E is hours.
    if ((vife >= 0x24 && vife < 0x28) || (vife >= 0x2C && vife < 0x30)) return MbusVifConvertor.timeUnit(vife & 3);
    if (vife == 0x28) return BMbusUnit.months;
    if (vife == 0x29) return BMbusUnit.years;
    if (vife >= 0x40 && vife < 0x50) return BMbusUnit.volts;
    if (vife >= 0x50 && vife < 0x60) return BMbusUnit.amperes;
    return BMbusUnit.none;
  }

  public static int getValueExponent(int vife)
  {
    vife &= 0x7F;
    // Credit and debit: 0x02 gives 10^-1.
    if (vife < 0x08) return (vife & 3) - 3;
    // Voltage is 10^(nnnn-9) V: 0x46 gives 10^-3 V.
    if (vife >= 0x40 && vife < 0x50) return (vife & 0x0F) - 9;
    // Current is 10^(nnnn-12) A: 0x59 gives 10^-3 A.
    if (vife >= 0x50 && vife < 0x60) return (vife & 0x0F) - 12;
    // All other codes are unscaled.
    return 0;
  }
}
