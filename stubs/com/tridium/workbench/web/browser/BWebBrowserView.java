// Stand-in for the workbench's web browser view: a view whose value is loaded into its browser,
// told when the page has loaded; its commands are those of its view menus and tool bar
// (com.tridium.workbench.web.browser).
package com.tridium.workbench.web.browser;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BMenuItem;
import javax.baja.ui.BToolBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.menu.BIMenu;
import javax.baja.workbench.view.BWbView;

public class BWebBrowserView extends BWbView
{
  public BWebBrowserView() { add("browser", browser); }

  protected void doLoadValue(BObject value, Context cx) throws Exception { loadBrowser(value, cx); }

  protected void loadBrowser(BObject page, Context cx)
  {
    this.cx = cx;
    browser.load(page, cx);
    onLoaded();
  }

  /** Called once the browser has loaded the page. */
  protected void onLoaded() {}

  protected void executeScriptAsync(String js) { browser.executeScript(js); }

  public Context getCurrentContext() { return cx; }

  /** The view's command of that id, run by the shell. */
  public CommandArtifact invokeCommand(int cmd) throws Exception { return null; }

  public BIMenu[] getViewMenus() { return null; }
  public BToolBar getViewToolBar() { return new BToolBar(); }

  /** The commands of the view menus, then those of the tool bar not in a menu. */
  public Command[] getCommands()
  {
    List<Command> out = new ArrayList<>();
    BIMenu[] menus = getViewMenus();
    for (int i = 0; menus != null && i < menus.length; i++)
      for (BMenuItem item : ((BWidget)menus[i]).getChildren(BMenuItem.class))
        if (!out.contains(item.getCommand())) out.add(item.getCommand());
    for (BButton b : getViewToolBar().getChildren(BButton.class))
      if (!out.contains(b.getCommand())) out.add(b.getCommand());
    return out.toArray(new Command[0]);
  }

  public BWebBrowser getBrowser() { return browser; }

  private final BWebBrowser browser = new BWebBrowser();
  private Context cx;

  public static final Type TYPE = Sys.loadType(BWebBrowserView.class);
  public Type getType() { return TYPE; }
}
