// Stand-in for the framework's workbench window of the framework's own shell: hyperlinks, saving a component's edited properties (com.tridium.workbench.shell).
package com.tridium.workbench.shell;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.BWbShell;

public class BNiagaraWbShell extends BWbShell
{
  /** Saves the editor's value (printed). */
  public void save(BComponent c) { print("saved " + c.getSlotPath()); }
  public static final Type TYPE = Sys.loadType(BNiagaraWbShell.class);
  public Type getType() { return TYPE; }
}
