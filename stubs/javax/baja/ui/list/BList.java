// Stand-in for the framework's list widget: items, their texts from a renderer, and a selection;
// entering text selects the items with those texts (comma-separated) (javax.baja.ui.list).
package javax.baja.ui.list;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BList extends BWidget
{
  public static final javax.baja.sys.Topic actionPerformed = newTopic(0);
  public static final javax.baja.sys.Topic cancelled = newTopic(0);
  public void addItem(Object item) { items.add(item); }
  /**
   * The icon is ignored in this stub, unlike the framework's list, which shows it.
   */
  public void addItem(javax.baja.gx.BImage icon, Object item) { items.add(item); }
  public void insertItem(int index, javax.baja.gx.BImage icon, Object item) { items.add(index, item); }
  public void removeItem(Object item) { items.remove(item); }
  public int indexOfItem(Object item) { return items.indexOf(item); }
  /**
   * Does nothing in this stub, so the selection always admits several items; the framework's list
   * honours the setting.
   */
  public void setMultipleSelection(boolean b) {}
  public int getSelectedIndex() { int[] s = selection.getIndices(); return s.length == 0 ? -1 : s[0]; }
  public void setSelectedIndex(int i) { selection.clear(); if (i >= 0) selection.select(i); }
  public void removeAllItems() { items.clear(); selection.clear(); }
  public Object getItem(int index) { return items.get(index); }
  public int getItemCount() { return items.size(); }
  public Object[] getItems() { return items.toArray(); }

  public ListSelection getSelection() { return selection; }
  public Object getSelectedItem() { int[] s = selection.getIndices(); return s.length == 0 ? null : items.get(s[0]); }
  public Object[] getSelectedItems() { return java.util.Arrays.stream(selection.getIndices()).mapToObj(items::get).toArray(); }
  public void setSelectedItem(Object item) { selection.clear(); int i = items.indexOf(item); if (i >= 0) selection.select(i); }

  /** The items as a model: added, removed, looked up. */
  public ListModel getModel() { if (model == null) model = new ListModel(items, selection); return model; }
  private ListModel model;

  /** Fired when the selection changes through the controller or entered text. */
  public static final javax.baja.sys.Topic selectionModified = newTopic(0);
  public ListController getController() { return controller; }
  public void setController(ListController controller) { this.controller = controller; controller.list = this; }
  private ListController controller = new ListController();

  /** The list's handling of the user's input. */
  public static class ListController
  {
    public BList getList() { return list; }
    BList list;
  }

  public ListRenderer getRenderer() { return renderer; }
  public void setRenderer(ListRenderer renderer) { this.renderer = renderer; }
  public String getItemText(int index) { return renderer.getItemText(new ListRenderer.Item(items.get(index), index)); }

  public String describe()
  {
    StringBuilder sb = new StringBuilder("[");
    for (int i = 0; i < items.size(); i++)
      sb.append(i == 0 ? "" : ", ").append(selection.isSelected(i) ? "*" : "").append(getItemText(i));
    return sb.append("]").toString();
  }

  public void enterText(String text)
  {
    String[] texts = text.split(",");
    int[] found = new int[texts.length];
    for (int k = 0; k < texts.length; k++)
    {
      found[k] = -1;
      // "#N" picks the item at index N (items shown as icons only have no text).
      if (texts[k].trim().matches("#\\d+")) found[k] = Integer.parseInt(texts[k].trim().substring(1));
      for (int i = 0; i < items.size() && found[k] < 0; i++) if (getItemText(i).equals(texts[k].trim())) found[k] = i;
      if (found[k] < 0) throw new IllegalArgumentException("No item \"" + texts[k].trim() + "\" in " + describe());
    }
    selection.clear();
    for (int i : found) selection.select(i);
    // Choosing items is acting on the list.
    fire(actionPerformed, null, null);
    fire(selectionModified, null, null);
  }

  // Synchronized: views fill a list from threads of their own while the workbench adds to it.
  private final List<Object> items = java.util.Collections.synchronizedList(new ArrayList<>());
  private final ListSelection selection = new ListSelection();
  private ListRenderer renderer = new ListRenderer();

  public static final Type TYPE = Sys.loadType(BList.class);
  public Type getType() { return TYPE; }
}
