// Stand-in for the framework's pane showing a summary widget and, while expanded, an expansion widget (javax.baja.ui.pane).
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BExpandablePane extends BWidget
{
  public BExpandablePane() {}
  public BExpandablePane(BWidget summary, BWidget expansion) { add("summary", summary); add("expansion", expansion); }

  public BWidget getSummary() { return (BWidget)get("summary"); }
  public BWidget getExpansion() { return (BWidget)get("expansion"); }
  public boolean isExpanded() { return expanded; }
  public void setExpanded(boolean expanded) { this.expanded = expanded; }
  public String describe() { return expanded ? "expanded" : "collapsed"; }

  private boolean expanded;

  public static final Type TYPE = Sys.loadType(BExpandablePane.class);
  public Type getType() { return TYPE; }
}
