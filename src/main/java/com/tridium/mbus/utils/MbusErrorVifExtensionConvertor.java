/*
 * Maps the low five bits of an integer code to an error description through a fixed 32-entry table
 * whose position equals the code, with reserved entries filling unassigned codes; only static
 * members exist and the constructor is private.
 */
package com.tridium.mbus.utils;

import com.tridium.mbus.enums.BMbusDescription;

public final class MbusErrorVifExtensionConvertor
{

  private MbusErrorVifExtensionConvertor() { }

  public static BMbusDescription getDescription(int input)
  {
    // Masking with 31 keeps bits 0 to 4, so the index always lies from 0 to 31 inside the table;
    // for example 53 masks to 21, noDataAvailable.
    int index = 31 & input;
    if (index < 0)
      return BMbusDescription.vifCodeValueOutOfRange;

    return DESCRIPTIONS[index];
  }

  //////////////////////////////////////////////////////////////////////////
  // Static Initialization 
  //////////////////////////////////////////////////////////////////////////

  private final static BMbusDescription[] DESCRIPTIONS =
      {BMbusDescription.none, BMbusDescription.tooManyDifes, BMbusDescription.storageNumberNotImplemented, BMbusDescription.unitNumberNotImplemented,
          BMbusDescription.tariffNumberNotImplemented, BMbusDescription.functionNotImplemented, BMbusDescription.dataClassNotImplemented,
          BMbusDescription.dataSizeNotImplemented, BMbusDescription.reserved, BMbusDescription.reserved, BMbusDescription.reserved,
          BMbusDescription.tooManyVifes, BMbusDescription.illegalVifGroup, BMbusDescription.illegalVifExponent, BMbusDescription.vifDifMissmatch,
          BMbusDescription.unimplementedAction, BMbusDescription.reserved, BMbusDescription.reserved, BMbusDescription.reserved, BMbusDescription.reserved,
          BMbusDescription.reserved, BMbusDescription.noDataAvailable, BMbusDescription.dataOverflow, BMbusDescription.dataUnderflow,
          BMbusDescription.dataError, BMbusDescription.reserved, BMbusDescription.reserved, BMbusDescription.reserved,
          BMbusDescription.prematureEndOfRecord, BMbusDescription.reserved, BMbusDescription.reserved, BMbusDescription.reserved};

}
