package com.tridium.bql.util;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;

/**
 * Helpers of BQL evaluation.
 */
public final class BqlUtil
{
  private BqlUtil() {}

  /** The value as a BObject: null stays null, Java numbers, booleans and text become simples. */
  public static BObject toBObject(Object o)
  {
    // BObjects pass unchanged.
    if (o == null || o instanceof BObject) return (BObject)o;
    if (o instanceof Boolean) return BBoolean.make((Boolean)o);
    // Integer, Short and Byte become BInteger; Long becomes BLong; other Numbers become BDouble.
    if (o instanceof Integer || o instanceof Short || o instanceof Byte) return BInteger.make(((Number)o).intValue());
    if (o instanceof Long) return BLong.make((Long)o);
    if (o instanceof Number) return BDouble.make(((Number)o).doubleValue());
    // Anything else becomes its toString text.
    return BString.make(o.toString());
  }

  /** True for a value a path must not go through: a component no longer in the station. */
  public static boolean excludeFromResults(Object o)
  {
    // A component that is not mounted is excluded.
    return o instanceof BComponent && !((BComponent)o).isMounted();
  }
}
