package com.tridium.util;

/**
 * Miscellaneous utility methods for string operations, etc.
 */
@SuppressWarnings("unused")
public final class StringUtil
{
  private StringUtil()
  {
    /* No-op */
  }

  /**
   * Given an object (or a Callable, whose result is used), convert it to a String,
   * or return null if the value is null or the Callable fails.
   *
   * @param object        Object to convert.
   * @return Object as a String.
   */
  public static String getStringFromObject(Object object)
  {
    // A Callable is invoked and its result used; any exception from it is swallowed and gives
    // null.
    Object result;
    if (object instanceof java.util.concurrent.Callable<?>)
    {
      try
      {
        result = ((java.util.concurrent.Callable<?>) object).call();
      }
      catch (Exception e)
      {
        result = null;
      }
    }
    else
    {
      result = object;
    }

    if (result != null)
    {
      // A non-null result is never turned into the text "null".
      return String.valueOf(result);
    }
    else
    {
      return null;
    }
  }  
}
