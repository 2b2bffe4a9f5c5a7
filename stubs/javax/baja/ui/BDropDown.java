// Stand-in for the framework's drop-down base (javax.baja.ui): its topics are those its kinds fire.
package javax.baja.ui;

import javax.baja.sys.Topic;

public class BDropDown extends BWidget
{
  public static final Topic valueModified = BListDropDown.valueModified;
  public static final Topic actionPerformed = BListDropDown.actionPerformed;
  private BDropDown() {}

  /** A drop-down widget: a display widget over a popup list. */
  public BDropDown(BWidget display, BWidget list) { add("display", display); add("list", list); }
  public static final javax.baja.sys.Action closeDropDown = newAction(0);
  public void doCloseDropDown() {}
  public void setDropDownEnabled(boolean b) { setEnabled(b); }
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BDropDown.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
