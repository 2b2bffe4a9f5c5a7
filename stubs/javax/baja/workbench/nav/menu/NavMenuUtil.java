// Stand-in for the framework's nav menu helpers: the views menu (one item a view registered on
// the target's type, opening it in the workbench) and the actions menu (one item an action of the
// component, invoked with its default argument) (javax.baja.workbench.nav.menu).
package javax.baja.workbench.nav.menu;

import javax.baja.agent.AgentInfo;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.view.BWbView;

public final class NavMenuUtil
{
  public static BMenu makeViewsMenu(BWidget owner, BObject target, BOrd ord)
  {
    BMenu menu = new BMenu("Views");
    for (AgentInfo ai : Sys.getRegistry().getAgents(Sys.getRegistry().getType(target.getType().toString())))
    {
      Type view = ai.getAgentType().getType();
      if (!BWbView.class.isAssignableFrom(view.getTypeClass())) continue;
      menu.add(null, new Command(owner, view.getDisplayName(null))
      {
        public CommandArtifact doInvoke()
        {
          BWbView v = (BWbView)view.getInstance();
          BWbShell.get().show(v, ord);
          v.loadValue(ord.get(), null);
          BWbShell.get().print("opened " + view + " on " + ord);
          return null;
        }
      });
    }
    return menu;
  }

  public static BMenu makeActionsMenu(BWidget owner, BComponent target)
  {
    BMenu menu = new BMenu("Actions");
    for (Action a : target.getActionsArray())
      menu.add(null, new Command(owner, a.getName())
      {
        public CommandArtifact doInvoke()
        {
          BWbShell.get().print(a.getName() + " => " + target.invoke(a, a.getParameterDefault()));
          return null;
        }
      });
    return menu;
  }

  private NavMenuUtil() {}
}
