// Stand-in for the framework's pane holding one content widget inside a border and insets (javax.baja.ui.pane).
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.gx.BInsets;
import javax.baja.sys.Property;
import javax.baja.ui.BBorder;
import javax.baja.ui.BNullWidget;

public class BBorderPane extends BPane
{
  public static final Property content = newProperty(0, new BNullWidget(), null);
  public BWidget getContent() { return (BWidget)get(content); }
  public void setContent(BWidget w) { set(content, w, null); }

  public BBorderPane() {}
  public BBorderPane(BWidget content) { setContent(content); }
  public BBorderPane(BWidget content, BBorder border) { this(content); }
  public BBorderPane(BWidget content, BInsets insets) { this(content); }
  public BBorderPane(BWidget content, BBorder border, BInsets insets) { this(content); }
  public BBorderPane(BWidget content, String name) { this(content); }

  public BBorderPane(BWidget content, BWidget label) { this(content); setLabel(label); }
  public BBorderPane(BWidget content, BWidget label, BBorder border) { this(content, label); }
  public BBorderPane(BWidget content, double top, double right, double bottom, double left) { this(content); }
  /** The label widget shown in the border. */
  public BWidget getLabel() { return get("label") instanceof BWidget ? (BWidget)get("label") : null; }
  public void setLabel(BWidget label) { if (get("label") != null) remove("label"); add("label", label); }
  /**
   * Empty here, so margin, border, padding and background are dropped; the framework's pane keeps
   * them.
   */
  public void setMargin(BInsets insets) {}
  public void setBorder(BBorder border) {}
  public void setPadding(BInsets insets) {}
  public void setBackground(javax.baja.gx.BBrush brush) {}
  public static final Type TYPE = Sys.loadType(BBorderPane.class);
  public Type getType() { return TYPE; }
}
