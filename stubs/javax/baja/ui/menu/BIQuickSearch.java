// Stand-in for the framework's quick search of the workbench's tool bar (javax.baja.ui.menu): the
// tool bar shows a registered one where it is enabled for the view, one widget per window.
package javax.baja.ui.menu;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public interface BIQuickSearch extends BInterface
{
  boolean isQuickSearchEnabled(BWidget view);
  /** The widget the tool bar installs for the view's window, its nodes named from the id. */
  BWidget asGlobalWidget(BWidget view, String id);

  Type TYPE = Sys.loadType(BIQuickSearch.class);
}
