// Stand-in for the framework's workbench window of the framework's own shell: hyperlinks, saving a component's edited properties (com.tridium.workbench.shell).
package com.tridium.workbench.shell;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.BWbShell;

public class BNiagaraWbShell extends BWbShell
{
  /** Saves the view's edits into its value (the view's own save). */
  public void save(BComponent c)
  {
    try { if (c instanceof javax.baja.workbench.view.BWbView) ((javax.baja.workbench.view.BWbView)c).saveValue(null); }
    catch (Exception e) { throw new javax.baja.sys.BajaRuntimeException(e); }
    print("saved " + c.getType());
  }
  /** The active view tab: the shell's content, holding the view shown. */
  public BViewTab tab() { return tab; }
  private final BViewTab tab = new BViewTab();
  public void show(javax.baja.ui.BWidget content, javax.baja.naming.BOrd ord) { super.show(tab, ord); tab.set(BViewTab.content, content); }
  public javax.baja.ui.BWidget getContent() { return super.getContent() == null ? null : (javax.baja.ui.BWidget)tab.get(BViewTab.content); }

  /** Goes to the ord (printed): the view its view query names opens in the tab, a JavaScript widget in a web widget. */
  public void hyperlink(javax.baja.naming.BOrd ord)
  {
    super.hyperlink(ord);
    javax.baja.naming.OrdTarget target = ord.resolve();
    Type view = Sys.getType(target.getViewQuery().getViewId());
    if (javax.baja.web.js.BIJavaScript.class.isAssignableFrom(view.getTypeClass()))
    {
      com.tridium.workbench.web.browser.BWebWidget w = new com.tridium.workbench.web.browser.BWebWidget(view.getTypeInfo().getAgentInfo());
      show(w, ord);
      w.load(target);
    }
    else
    {
      javax.baja.workbench.view.BWbView v = (javax.baja.workbench.view.BWbView)view.getInstance();
      show(v, ord);
      v.loadValue(target.get(), null);
    }
  }

  public static final Type TYPE = Sys.loadType(BNiagaraWbShell.class);
  public Type getType() { return TYPE; }
}
