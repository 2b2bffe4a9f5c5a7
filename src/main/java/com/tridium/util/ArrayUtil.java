package com.tridium.util;

import java.lang.reflect.Array;

/**
 * Array helpers.
 */
public final class ArrayUtil
{
  /** A new array of the same component type holding the items of a and then o. */
  public static Object[] addOne(Object[] a, Object o)
  {
    // Created by reflection so a String[] stays a String[]; o must fit that component type or the
    // store throws ArrayStoreException.
    Object[] out = (Object[])Array.newInstance(a.getClass().getComponentType(), a.length + 1);
    System.arraycopy(a, 0, out, 0, a.length);
    out[a.length] = o;
    return out;
  }

  private ArrayUtil() {}
}
