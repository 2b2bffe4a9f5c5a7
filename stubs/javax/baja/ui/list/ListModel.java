// Stand-in for the framework's list model: a list widget's items (javax.baja.ui.list).
package javax.baja.ui.list;

import java.util.List;

public class ListModel
{
  ListModel(List<Object> items, ListSelection selection) { this.items = items; this.selection = selection; }

  public void addItem(Object item) { items.add(item); }
  public void removeAllItems() { items.clear(); selection.clear(); }
  public Object getItem(int index) { return items.get(index); }
  public int getItemCount() { return items.size(); }
  public int indexOfItem(Object item) { return items.indexOf(item); }

  private final List<Object> items;
  private final ListSelection selection;
}
