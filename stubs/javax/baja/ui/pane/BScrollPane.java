// Stand-in for the framework's pane scrolling one content widget (javax.baja.ui.pane).
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BScrollBarPolicy;

public class BScrollPane extends BPane
{
  public BScrollPane() {}
  public BScrollPane(BWidget content) { setContent(content); }
  public BWidget getContent() { return (BWidget)get("content"); }
  public void setContent(BWidget w) { if (get("content") != null) remove("content"); add("content", w); }
  /**
   * Ignored here; the framework's pane applies these policies.
   */
  public void setBorderPolicy(BScrollBarPolicy p) {}
  public void setHpolicy(BScrollBarPolicy p) {}
  public void setVpolicy(BScrollBarPolicy p) {}
  public void setViewportBackground(javax.baja.gx.BBrush brush) {}
  public static final Type TYPE = Sys.loadType(BScrollPane.class);
  public Type getType() { return TYPE; }
}
