// Stand-in for the framework's view tab of the workbench window (com.tridium.workbench.shell): the
// active tab holds the view shown as its content.
package com.tridium.workbench.shell;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.workbench.view.BWbView;

public class BViewTab extends BWidget
{
  public static final Property content = newProperty(0, new BNullWidget(), null);

  /** The view the tab shows, or null (a field editor or nothing). */
  public BWbView getView() { return get(content) instanceof BWbView ? (BWbView)get(content) : null; }

  public static final Type TYPE = Sys.loadType(BViewTab.class);
  public Type getType() { return TYPE; }
}
