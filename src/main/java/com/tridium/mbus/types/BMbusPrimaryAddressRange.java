package com.tridium.mbus.types;

import javax.baja.nre.util.Array;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A range of primary addresses to scan, start to end inclusive (0-250, 254 the test address). */
public final class BMbusPrimaryAddressRange extends BStruct
{
  /**
   * Entry is bounded to 0-254, although the default range stops at 250.
   */
  public static final Property start = newProperty(0, 0, BFacets.make("min", BInteger.make(0), "max", BInteger.make(254)));
  public static final Property end = newProperty(0, 250, BFacets.make("min", BInteger.make(0), "max", BInteger.make(254)));

  public int getStart() { return getInt(start); }
  public void setStart(int v) { setInt(start, v, null); }
  public int getEnd() { return getInt(end); }
  public void setEnd(int v) { setInt(end, v, null); }

  /** The addresses of the range in order; none when the end is below the start. */
  public Array<BInteger> getRangeAsBIntegerArray()
  {
    Array<BInteger> a = new Array<>(BInteger.class);
    // Inclusive at both ends: start 5 and end 7 give 5, 6, 7.
    for (int i = getStart(); i <= getEnd(); i++) a.add(BInteger.make(i));
    return a;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusPrimaryAddressRange.class);
}
