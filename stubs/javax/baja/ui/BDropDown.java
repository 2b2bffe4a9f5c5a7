// Stand-in for the framework's drop-down base (javax.baja.ui): its topics are those its kinds fire.
package javax.baja.ui;

import javax.baja.sys.Topic;

public final class BDropDown
{
  public static final Topic valueModified = BListDropDown.valueModified;
  public static final Topic actionPerformed = BListDropDown.actionPerformed;
  private BDropDown() {}
}
