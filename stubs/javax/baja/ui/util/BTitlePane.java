// Stand-in for the framework's pane with a title above its content (javax.baja.ui.util).
package javax.baja.ui.util;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BTitlePane extends BWidget
{
  public BTitlePane() {}
  public BTitlePane(String title, BWidget content) { this.title = title; add("content", content); }
  public static BTitlePane makePane(String title, BWidget content) { return new BTitlePane(title, content); }
  /** The widget below the content. */
  public void setBottom(BWidget w) { if (get("bottom") != null) remove("bottom"); add("bottom", w); }
  public String getTitle() { return title; }
  /** The edge pane below the title that holds the content at its center. */
  public javax.baja.ui.pane.BEdgePane getCenter()
  {
    BWidget c = (BWidget)get("content");
    if (c instanceof javax.baja.ui.pane.BEdgePane) return (javax.baja.ui.pane.BEdgePane)c;
    remove("content");
    javax.baja.ui.pane.BEdgePane pane = new javax.baja.ui.pane.BEdgePane(c);
    add("content", pane);
    return pane;
  }
  public String describe() { return "\"" + title + "\""; }
  private String title = "";
  public static final Type TYPE = Sys.loadType(BTitlePane.class);
  public Type getType() { return TYPE; }
}
