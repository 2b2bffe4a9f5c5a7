// Stand-in for the framework's list renderer: the text shown for each item (javax.baja.ui.list).
package javax.baja.ui.list;

public class ListRenderer
{
  public String getItemText(Item item) { return String.valueOf(item.value); }

  public static class Item
  {
    public Item(Object value, int index) { this.value = value; this.index = index; }
    public final Object value;
    public final int index;
  }
}
