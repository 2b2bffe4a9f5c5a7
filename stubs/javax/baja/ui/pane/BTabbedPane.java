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

  /** The tab shown: the one last selected, else the first label pane. */
  public BLabelPane getSelectedLabelPane()
  {
    if (selected != null && selected.getParent() == this) return selected;
    for (BWidget w : getChildWidgets()) if (w instanceof BLabelPane) return (BLabelPane)w;
    return null;
  }
  public void selectLabelPane(BLabelPane pane) { selected = pane; }
  private BLabelPane selected;

  public static final Type TYPE = Sys.loadType(BTabbedPane.class);
  public Type getType() { return TYPE; }
}
