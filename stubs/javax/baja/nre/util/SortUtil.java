// Stand-in for the framework's sort helper: sorts keys ascending and their values along with them
// (javax.baja.nre.util).
package javax.baja.nre.util;

import java.util.Arrays;
import java.util.Comparator;

public final class SortUtil
{
  private SortUtil() {}

  /** Sorts the objects by their text. */
  /** Sorts the keys by the comparator, the values in the same moves. */
  public static <K> void sort(K[] keys, Object[] values, Comparator<K> c)
  {
    Integer[] order = new Integer[keys.length];
    for (int i = 0; i < order.length; i++) order[i] = i;
    Arrays.sort(order, (x, y) -> c.compare(keys[x], keys[y]));
    Object[] k = keys.clone(), v = values.clone();
    for (int i = 0; i < order.length; i++) { keys[i] = (K)k[order[i]]; values[i] = v[order[i]]; }
  }
  public static void sort(Object[] a) { Arrays.sort(a, Comparator.comparing(String::valueOf)); }

  public static <K extends Comparable<K>> void sort(K[] keys, Object[] values)
  {
    Integer[] order = new Integer[keys.length];
    for (int i = 0; i < order.length; i++) order[i] = i;
    Arrays.sort(order, Comparator.comparing(i -> keys[i]));
    K[] k = keys.clone();
    Object[] v = values.clone();
    for (int i = 0; i < order.length; i++) { keys[i] = k[order[i]]; values[i] = v[order[i]]; }
  }

  /** Sorts comparable keys ascending or descending, the values along with them. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static void sort(Object[] keys, Object[] values, boolean ascending)
  {
    Integer[] order = new Integer[keys.length];
    for (int i = 0; i < order.length; i++) order[i] = i;
    Comparator<Integer> c = (a, b) -> ((Comparable)keys[a]).compareTo(keys[b]);
    Arrays.sort(order, ascending ? c : c.reversed());
    Object[] k = keys.clone(), v = values.clone();
    for (int i = 0; i < order.length; i++) { keys[i] = k[order[i]]; values[i] = v[order[i]]; }
  }
}
