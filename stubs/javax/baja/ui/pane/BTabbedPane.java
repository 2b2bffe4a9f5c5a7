// Stand-in for the framework's tabbed pane: each tab a label widget and its content (javax.baja.ui.pane).
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BTabbedPane extends BWidget
{
  /** Adds a tab: its content is the child "tabN", its label "tabNLabel". */
  public void addPane(BWidget label, BWidget content)
  {
    String n = "tab" + (++tabs);
    add(n + "Label", label);
    add(n, content);
  }

  private int tabs;

  public static final Type TYPE = Sys.loadType(BTabbedPane.class);
  public Type getType() { return TYPE; }
}
