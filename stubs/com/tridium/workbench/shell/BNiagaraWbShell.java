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
  public static final Type TYPE = Sys.loadType(BNiagaraWbShell.class);
  public Type getType() { return TYPE; }
}
