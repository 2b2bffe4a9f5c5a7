// Stand-in for the framework's list selection: the selected item indices (javax.baja.ui.list).
package javax.baja.ui.list;

import java.util.TreeSet;

public class ListSelection
{
  public void select(int index) { indices.add(index); }
  public void select(int[] indices) { for (int i : indices) this.indices.add(i); }
  public void deselect(int index) { indices.remove(index); }
  public void clear() { indices.clear(); }
  public void deselectAll() { indices.clear(); }
  /** The selected indices, in order. */
  public int[] getItems() { return getIndices(); }
  public boolean isSelected(int index) { return indices.contains(index); }
  public int[] getIndices() { return indices.stream().mapToInt(Integer::intValue).toArray(); }

  private final TreeSet<Integer> indices = new TreeSet<>();
}
