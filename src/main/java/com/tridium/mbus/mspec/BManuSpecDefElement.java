package com.tridium.mbus.mspec;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An element of a meter's manufacturer specific data (the bytes after DIF 0x0F): an unsigned
 * number of length bytes, low byte first, from the start index.
 */
public class BManuSpecDefElement extends BComponent
{
  public static final Property startIndex = newProperty(0, 0, null);
  public static final Property length = newProperty(0, 1, null);

  public int getStartIndex() { return getInt(startIndex); }
  public int getLength() { return getInt(length); }

  /** The element's value in the data; fault when the data is missing or too short. */
  public BStatusValue getValue(int[] manufacturerData)
  {
    int from = getStartIndex(), n = getLength();
    // Missing data, a bad range or a length below 1 gives a faulted 0 instead of throwing.
    if (manufacturerData == null || from < 0 || n < 1 || from + n > manufacturerData.length) return new BStatusNumeric(0, BStatus.fault);
    long v = 0;
    // Reading from the last byte down builds a low-byte-first value: data {0x34, 0x12}, start 0,
    // length 2 gives 0x1234. With more than 8 bytes, the first bytes shift out of the long.
    for (int i = n - 1; i >= 0; i--) v = (v << 8) | (manufacturerData[from + i] & 0xFF);
    return new BStatusNumeric(v, BStatus.ok);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BManuSpecDefElement.class);
}
