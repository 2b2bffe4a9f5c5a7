package com.tridium.mbus.utils;

import com.tridium.mbus.enums.BMbusOrthogonalDescription;

/** The combinable (orthogonal) VIFE table (EN 13757-3): what a VIFE adds to the record's meaning. */
public final class MbusEnhancedVifExtensionConvertor
{
  private MbusEnhancedVifExtensionConvertor() {}

  /** The meaning of the VIFE; 0x7F (manufacturer specific) takes the next byte, unused here. */
  public static BMbusOrthogonalDescription getDescription(int vife, int next)
  {
    // Bit 0x80 only says that another VIFE follows, so it is masked off before matching.
    vife &= 0x7F;
    switch (vife)
    {
      case 0x20: return BMbusOrthogonalDescription.perSecond;
      case 0x21: return BMbusOrthogonalDescription.perMinute;
      case 0x22: return BMbusOrthogonalDescription.perHour;
      case 0x23: return BMbusOrthogonalDescription.perDay;
      case 0x24: return BMbusOrthogonalDescription.perWeek;
      case 0x25: return BMbusOrthogonalDescription.perMonth;
      case 0x26: return BMbusOrthogonalDescription.perYear;
      case 0x27: return BMbusOrthogonalDescription.perRevolution;
      // Each pair differs only in its low bit, which this table does not keep.
      case 0x28: case 0x29: return BMbusOrthogonalDescription.incrementInput;
      case 0x2A: case 0x2B: return BMbusOrthogonalDescription.decrementOutput;
      case 0x39: return BMbusOrthogonalDescription.startDate;
      case 0x3B: return BMbusOrthogonalDescription.accumulationPositive;
      case 0x3C: return BMbusOrthogonalDescription.accumulationNegative;
      case 0x7F: return BMbusOrthogonalDescription.manufacturerSpecific;
    }
    // 0x70-0x77 is a multiplicative correction factor of 10^(nnn-6); only its meaning is returned
    // here.
    if (vife >= 0x70 && vife < 0x78) return BMbusOrthogonalDescription.multiplicativeCorrection;
    // Any other code, reserved ones included, adds no meaning.
    return BMbusOrthogonalDescription.none;
  }
}
