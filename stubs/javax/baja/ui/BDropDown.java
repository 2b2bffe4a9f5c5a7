// Stand-in for the framework's drop-down: a display widget with a popup list (javax.baja.ui).
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

public class BDropDown extends BWidget
{
  public static final Topic valueModified = newTopic(0);
  public static final Topic actionPerformed = newTopic(0);

  public BDropDown() {}
  public BDropDown(BWidget display, BWidget list) { add("display", display); add("list", list); }

  public void setDropDownEnabled(boolean b) { setEnabled(b); }
  public static final javax.baja.sys.Action closeDropDown = newAction(0);
  public void doCloseDropDown() {}
  public static final Type TYPE = Sys.loadType(BDropDown.class);
  public Type getType() { return TYPE; }
}
