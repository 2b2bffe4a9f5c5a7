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

  public static final Type TYPE = Sys.loadType(BWidget.class);
  public Type getType() { return TYPE; }
}
