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
import javax.baja.workbench.BWbPlugin;

public class BWbView extends BWbPlugin
{
  public final void loadValue(BObject value, Context cx)
  {
    this.value = value;
    if (this instanceof BWbComponentView) ((BWbComponentView)this).beforeLoad(value, cx);
    lockModifiedState();
    loadError = null;
    try { doLoadValue(value, cx); }
    catch (RuntimeException e) { loadError = e; throw e; }
    catch (Exception e) { loadError = e; throw new javax.baja.sys.BajaRuntimeException(e); }
    finally { unlockModifiedState(); }
    clearModified();
  }
  public final void loadValue(BObject value) { loadValue(value, null); }

  protected void doLoadValue(BObject value, Context cx) throws Exception {}

  /** Saves the view's edits into its value (the view's own doSaveValue) and answers the saved value. */
  public final BObject saveValue(Context cx) throws Exception
  {
    BObject saved = doSaveValue(value, cx);
    clearModified();
    return saved;
  }
  public final BObject saveValue() throws Exception { return saveValue(null); }
  /** Saves into the value given (a view embedded in another saves into its parent's value). */
  public final BObject saveValue(BObject v, Context cx) throws Exception
  {
    BObject saved = doSaveValue(v, cx);
    clearModified();
    return saved;
  }
  protected BObject doSaveValue(BObject value, Context cx) throws Exception { return value; }

  public void setContent(BWidget content) { if (get("content") != null) remove("content"); add("content", content); }
  public BWidget getContent() { return (BWidget)get("content"); }

  public BObject getCurrentValue() { return value; }

  /** The failure of the last load, or null. */
  public Throwable getLoadError() { return loadError; }
  private Throwable loadError;
  public Context getCurrentContext() { return null; }
  public javax.baja.naming.BISession getCurrentValueSession() { return javax.baja.workbench.BWbShell.get().getSession(); }
  /** Readies the view's transient state before it is laid out and loaded. */
  public void prime() {}
  /** The view is about to be left. */
  public void deactivated() {}
  /** The view's own tool bar, or null. */
  public javax.baja.ui.BToolBar getViewToolBar() { return null; }
  public void firePluginModified(javax.baja.ui.event.BWidgetEvent event) { setModified(); }
  public void registerForComponentEvents(BComponent c) { registerForComponentEvents(c, 1); }

  /** The framework's hooks: 302 gives the view's binder. */
  public Object fw(int x, Object a, Object b, Object c, Object d) { return x == 302 ? binder : super.fw(x, a, b, c, d); }
  private final com.tridium.ui.Binder binder = new com.tridium.ui.Binder(this);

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
