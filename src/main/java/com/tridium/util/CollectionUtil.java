package com.tridium.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Miscellaneous utility methods for various java.util collections.
 */
@SuppressWarnings("unused")
public final class CollectionUtil
{
  private CollectionUtil()
  {
    /* No-op */
  }

  /**
   * Creates a new {@link LinkedHashSet<T>} with the supplied values.
   *
   * @param strings elements to populate the set
   */
  @SafeVarargs
  public static <T> Set<T> linkedHashSetOf(T... strings)
  {
    Set<T> set = new LinkedHashSet<>();
    // Iteration follows argument order; a duplicate keeps its first position.
    set.addAll(Arrays.asList(strings));
    return set;
  }

  /**
   * Returns a mutable HashSet with no order guarantee; duplicates collapse.
   */
  @SafeVarargs
  public static <T> Set<T> setOf(T... strings)
  {
    Set<T> set = new HashSet<>();
    set.addAll(Arrays.asList(strings));
    return set;
  }

  /**
   * Returns a mutable LinkedList copy, so changes do not write through to the varargs array.
   */
  @SafeVarargs
  public static <T> List<T> listOf(T... values)
  {
    List<T> list = new LinkedList<>();
    list.addAll(Arrays.asList(values));
    return list;
  }

}
