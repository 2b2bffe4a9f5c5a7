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

  public static final Type TYPE = Sys.loadType(BCheckList.class);
  public Type getType() { return TYPE; }
}
