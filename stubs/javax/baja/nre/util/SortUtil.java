// Stand-in for the framework's sort helper: sorts keys ascending and their values along with them
// (javax.baja.nre.util).
package javax.baja.nre.util;

import java.util.Arrays;
import java.util.Comparator;

public final class SortUtil
{
  private SortUtil() {}

  public static <K extends Comparable<K>> void sort(K[] keys, Object[] values)
  {
    Integer[] order = new Integer[keys.length];
    for (int i = 0; i < order.length; i++) order[i] = i;
    Arrays.sort(order, Comparator.comparing(i -> keys[i]));
    K[] k = keys.clone();
    Object[] v = values.clone();
    for (int i = 0; i < order.length; i++) { keys[i] = k[order[i]]; values[i] = v[order[i]]; }
  }
}
