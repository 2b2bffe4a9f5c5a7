// Stand-in for the framework's workbench view: a widget showing one value (a live component) that
// it loads, can register for the component's events, and offers commands (javax.baja.workbench.view).
package javax.baja.workbench.view;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.workbench.BWbShell;

public class BWbView extends BWidget
{
  public final void loadValue(BObject value, Context cx)
  {
    this.value = value;
    doLoadValue(value, cx);
  }

  public void doLoadValue(BObject value, Context cx) {}

  public BObject getCurrentValue() { return value; }
  public BWbShell getWbShell() { return (BWbShell)getShell(); }

  /** The commands the view offers (its tool bar). */
  public Command[] getCommands() { return new Command[0]; }

  public void registerForComponentEvents(BComponent c, int depth)
  {
    c.addComponentListener(listener);
    registered.add(c);
  }

  public void handleComponentEvent(BComponentEvent event) {}

  /** The view is no longer shown: its event registrations end. */
  public void close()
  {
    for (BComponent c : registered) c.removeComponentListener(listener);
    registered.clear();
  }

  private BObject value;
  private final List<BComponent> registered = new ArrayList<>();
  private final Consumer<BComponentEvent> listener = this::handleComponentEvent;

  public static final Type TYPE = Sys.loadType(BWbView.class);
  public Type getType() { return TYPE; }
}
