// Stand-in for the framework's workbench side bar hosting a web widget (com.tridium.workbench.web.browser):
// loaded beside the shell's active ord, it shows the subclass's web widget on the target it names, in
// a web widget (then tells the subclass it started), or the subclass's unavailable text where it names none.
package com.tridium.workbench.web.browser;

import java.util.Optional;

import javax.baja.agent.AgentInfo;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.workbench.BWbShell;

public abstract class BWebWbSideBar extends BWidget
{
  protected abstract AgentInfo getWebWidgetAgentInfo();
  protected abstract OrdTarget getWebWidgetOrdTarget();
  protected abstract String getUnavailableContentText();

  /** The web widget has loaded its page. */
  public void webWidgetStarted(BWebWidget widget) {}

  public BWbShell getWbShell() { return BWbShell.getWbShell(this); }

  /** The browser of the web widget shown, if one is. */
  public Optional<BWebBrowser> getBrowser()
  {
    return get("content") instanceof BWebWidget ? Optional.of(((BWebWidget)get("content")).getBrowser()) : Optional.empty();
  }

  /** Loads the side bar on the shell's active ord. */
  public void load()
  {
    if (get("content") != null) remove("content");
    OrdTarget target = getWebWidgetOrdTarget();
    if (target == null) { add("content", new BLabel(getUnavailableContentText())); return; }
    BWebWidget widget = new BWebWidget(getWebWidgetAgentInfo());
    add("content", widget);
    widget.load(target);
    webWidgetStarted(widget);
  }

  public static final Type TYPE = Sys.loadType(BWebWbSideBar.class);
  public Type getType() { return TYPE; }
}
