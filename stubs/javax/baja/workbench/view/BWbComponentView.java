// Stand-in for the framework's view of a component (javax.baja.workbench.view): it registers for
// its component's events when loaded (unless the view turned that off to register itself), holds
// content widgets and attached sub-views, and is told when it is shown (activated) or left (deactivated).
package javax.baja.workbench.view;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BWbComponentView extends BWbView
{
  /** A sub-view attached to this view: told when attached and detached. */
  public interface Attachable
  {
    void attached(BWbComponentView view);
    void detached(BWbComponentView view);
  }

  protected boolean autoRegisterForComponentEvents = true;

  public void attach(BWbComponentView view) { attached.add(view); if (view instanceof Attachable) ((Attachable)view).attached(this); }
  public void unattach(BWbComponentView view) { attached.remove(view); if (view instanceof Attachable) ((Attachable)view).detached(this); }

  public void activated() {}
  public void deactivated() {}
  public void close() { super.close(); for (BWbComponentView v : attached) v.close(); deactivated(); }

  /** The context the view was loaded in. */
  public Context getCurrentContext() { return context; }

  /** Before the view's own load: the context kept, the component's events registered unless turned off. */
  void beforeLoad(BObject value, Context cx)
  {
    context = cx;
    if (autoRegisterForComponentEvents && value instanceof BComponent) registerForComponentEvents((BComponent)value, 1);
  }

  private Context context;
  private final List<BWbComponentView> attached = new ArrayList<>();

  public static final Type TYPE = Sys.loadType(BWbComponentView.class);
  public Type getType() { return TYPE; }
}
