// Stand-in for the framework's property sheet row: the component whose property it edits (com.tridium.workbench.propsheet).
package com.tridium.workbench.propsheet;

import javax.baja.sys.BComplex;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BPropertyEntry extends BWidget
{
  public BPropertyEntry() {}
  public BPropertyEntry(BComplex target) { this.target = target; }
  public BComplex getTarget() { return target; }
  private BComplex target;
  public static final Type TYPE = Sys.loadType(BPropertyEntry.class);
  public Type getType() { return TYPE; }
}
