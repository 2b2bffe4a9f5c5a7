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
  /** Loads the value; a failure is kept as the load error (a checked one is rethrown unchecked). */
  public final void loadValue(BObject value, Context cx)
  {
    this.value = value;
    this.cx = cx;
    loadError = null;
    try { doLoadValue(value, cx); }
    catch (RuntimeException e) { loadError = e; throw e; }
    catch (Exception e) { loadError = e; throw new javax.baja.sys.BajaRuntimeException(e); }
    modified = false;
  }
  public final void loadValue(BObject value) { loadValue(value, null); }

  protected void doLoadValue(BObject value, Context cx) throws Exception {}

  /** Saves the edits into the value. */
  public final BObject saveValue(Context cx) throws Exception { BObject saved = doSaveValue(value, cx); modified = false; return saved; }
  protected BObject doSaveValue(BObject value, Context cx) throws Exception { return value; }

  public Throwable getLoadError() { return loadError; }
  public Context getCurrentContext() { return cx; }
  public javax.baja.naming.BISession getCurrentValueSession() { return BWbShell.get().getSession(); }
  /** Readies the view's transient state before it is laid out and loaded. */
  public void prime() {}
  /** The view is about to be left. */
  public void deactivated() {}

  public void setContent(BWidget content) { if (get("content") != null) remove("content"); add("content", content); }
  public BWidget getContent() { return (BWidget)get("content"); }

  // Modified state: setModified marks the view edited and fires pluginModified (unless locked).
  public static final javax.baja.sys.Action setModified = newAction(0);
  public static final javax.baja.sys.Topic pluginModified = newTopic(0);
  public void doSetModified() { if (lockModified > 0) return; modified = true; fire(pluginModified, null, null); }
  public void setModified() { invoke(setModified, null, null); }
  public boolean isModified() { return modified; }
  public void firePluginModified(javax.baja.ui.event.BWidgetEvent event) { doSetModified(); }
  public void lockModifiedState() { lockModified++; }
  public void unlockModifiedState() { lockModified--; }

  /** The framework's hooks: 302 gives the view's binder. */
  public Object fw(int x, Object a, Object b, Object c, Object d) { return x == 302 ? binder : super.fw(x, a, b, c, d); }

  private Context cx;
  private Throwable loadError;
  private boolean modified;
  private int lockModified;
  private final com.tridium.ui.Binder binder = new com.tridium.ui.Binder(this);

  public BObject getCurrentValue() { return value; }
  public BWbShell getWbShell() { return getShell() instanceof BWbShell ? (BWbShell)getShell() : null; }

  /** The view's own tool bar, or null. */
  public javax.baja.ui.BToolBar getViewToolBar() { return null; }

  /** The commands the view offers (its tool bar). */
  public Command[] getCommands() { return new Command[0]; }

  public void registerForComponentEvents(BComponent c) { registerForComponentEvents(c, 1); }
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
