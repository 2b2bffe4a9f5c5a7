// Stand-in for the framework's agent making the nav tree's pop-up menu for a nav node
// (javax.baja.workbench.nav.menu).
package javax.baja.workbench.nav.menu;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;

public abstract class BNavMenuAgent extends BObject
{
  public final BMenu makeMenu(BWidget owner, BObject navTarget, Context cx) { return doMakeMenu(owner, navTarget, cx); }

  protected abstract BMenu doMakeMenu(BWidget owner, BObject navTarget, Context cx);

  public static final Type TYPE = Sys.loadType(BNavMenuAgent.class);
}
