// Stand-in for the framework's workbench widget: a component in a widget tree that keeps its state
// (text, selection, enabled, children); nothing is painted (javax.baja.ui).
package javax.baja.ui;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWidget extends BComponent
{
  /** Widgets are live from the start: links between them (topic to action) fire. */
  public boolean isRunning() { return true; }

  public Property add(String name, BValue child, Context cx) { return add(name, child, 0, cx); }

  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean enabled) { this.enabled = enabled; }

  /** The shell holding this widget's tree (the workbench host), or null when it is not shown. */
  public BWidget getShell()
  {
    for (BComplex c = this; c != null; c = c.getParent())
      if (c instanceof javax.baja.workbench.BWbShell) return (BWidget)c;
    return null;
  }

  /** The state shown on this widget's line of the printed widget tree (texts, selection). */
  public String describe() { return ""; }

  /** Enters text as a person would: each kind of widget takes it its own way. */
  public void enterText(String text) { throw new UnsupportedOperationException("No text entry on " + getType()); }

  private boolean enabled = true;

  // Layout and input as the views call them: sizes kept as set, nothing painted, events fired
  // along links as the framework's widgets fire them.
  public BWidget getParentWidget() { return getParent() instanceof BWidget ? (BWidget)getParent() : null; }
  public BWidget[] getChildWidgets() { return getChildren(BWidget.class); }
  public void relayout() {}
  public void repaint() {}
  public void computePreferredSize() {}
  public double getWidth() { return 0; }
  public void setSize(double width, double height) {}
  /** The host's services to a widget that is shown: here the shell it is shown in, or null. */
  public Object widgetSupport(Object key) { return getShell(); }
  public void setPreferredSize(double width, double height) {}
  public String getTypeDisplayName(javax.baja.sys.Context cx) { return getType().getTypeName(); }
  public double getHeight() { return 0; }
  public double getPreferredWidth() { return 0; }
  public double getPreferredHeight() { return 0; }
  public boolean isVisible() { return visible; }
  public void setVisible(boolean visible) { this.visible = visible; }
  public void requestFocus() {}
  public void animate() {}
  public void paint(javax.baja.gx.Graphics g) {}
  public BLayout getLayout() { return layout; }
  public void setLayout(BLayout layout) { this.layout = layout; }
  private boolean visible = true;
  private BLayout layout = BLayout.DEFAULT;

  public static final javax.baja.sys.Topic focusEvent = newTopic(0);
  public static final javax.baja.sys.Topic keyEvent = newTopic(0);
  public static final javax.baja.sys.Topic mouseEvent = newTopic(0);
  public void fireFocusEvent(javax.baja.ui.event.BFocusEvent event) { fire(focusEvent, event, null); }
  public void fireKeyEvent(javax.baja.ui.event.BKeyEvent event) { fire(keyEvent, event, null); }
  public void fireMouseEvent(javax.baja.ui.event.BMouseEvent event) { fire(mouseEvent, event, null); }

  public static final Type TYPE = Sys.loadType(BWidget.class);
  public Type getType() { return TYPE; }
}
