// Stand-in for the framework's drop-down of list items: entering an item's text selects it and
// fires valueModified and actionPerformed (javax.baja.ui).
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.list.BList;

public class BListDropDown extends BWidget
{
  public static final Topic valueModified = newTopic(0);
  public static final Topic actionPerformed = newTopic(0);

  public BList getList() { return list; }
  public Object getSelectedItem() { return list.getSelectedItem(); }
  public int getSelectedIndex() { return list.getSelectedIndex(); }
  public void setSelectedIndex(int i) { list.setSelectedIndex(i); }
  public void setSelectedItem(Object item) { list.setSelectedItem(item); }
  public void setDropDownEnabled(boolean enabled) {}
  public String describe() { return "\"" + list.getSelectedItem() + "\" of " + list.describe(); }

  public void enterText(String t)
  {
    list.enterText(t);
    fire(valueModified, new javax.baja.ui.event.BWidgetEvent(0, this), null);
    fire(actionPerformed, null, null);
  }

  private final BList list = new BList();

  public static final Type TYPE = Sys.loadType(BListDropDown.class);
  public Type getType() { return TYPE; }
}
