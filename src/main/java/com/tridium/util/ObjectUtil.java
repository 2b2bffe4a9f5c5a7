package com.tridium.util;

/**
 * Object helpers: unique names among those a container already holds.
 */
public final class ObjectUtil
{
  /** The names a container holds. */
  public interface NameContainer
  {
    boolean contains(String name);
  }

  /** The name itself when the container does not hold it, else the name followed by the first free number (2, 3, ...). */
  public static String generateUniqueName(String name, NameContainer container)
  {
    if (!container.contains(name)) return name;
    // Numbers are appended with no separator. Example: with "a" and "a2" taken, "a" becomes "a3".
    for (int i = 2; ; i++)
      if (!container.contains(name + i)) return name + i;
  }

  private ObjectUtil() {}
}
