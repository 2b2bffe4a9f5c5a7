// Stand-in for the framework's list with a check box per item; the checked items are the selection (javax.baja.ui.list).
package javax.baja.ui.list;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCheckList extends BList
{
  public BCheckList() { setRenderer(new CheckListRenderer()); }

  public static class CheckListRenderer extends ListRenderer
  {
  }

  /** A released item toggles its check. */
  public static class CheckListController extends BList.ListController
  {
    protected void itemReleased(javax.baja.ui.event.BMouseEvent event, int index)
    {
      if (getList().getSelection().isSelected(index)) getList().getSelection().deselect(index);
      else getList().getSelection().select(index);
      getList().fire(selectionModified, null, null);
    }
  }

  /** Entered text toggles the checks of the items with those texts, as releasing each does. */
  public void enterText(String text)
  {
    if (!(getController() instanceof CheckListController)) { super.enterText(text); return; }
    for (String t : text.split(","))
      for (int i = 0; i < getItemCount(); i++)
        if (getItemText(i).equals(t.trim())) ((CheckListController)getController()).itemReleased(null, i);
  }

  public static final Type TYPE = Sys.loadType(BCheckList.class);
  public Type getType() { return TYPE; }
}
