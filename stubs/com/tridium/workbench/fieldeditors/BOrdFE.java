// Stand-in for the framework's ord field editor: a text field; whether an ord is kept relative to the shell's station (com.tridium.workbench.fieldeditors).
package com.tridium.workbench.fieldeditors;

import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BOrdFE extends BWbFieldEditor
{
  public BOrdFE()
  {
    setContent(field);
    linkTo(field, BTextField.textModified, setModified);
  }

  /** Ords in the one station here are kept relative unless the context says ordRelativize=false. */
  public static boolean isRelativize(BOrd ord, Context cx, BWbShell shell)
  {
    return cx == null || cx.getFacets() == null || cx.getFacets().getb("ordRelativize", true);
  }

  protected void doLoadValue(BObject value, Context cx) { field.setText(value.toString()); }
  protected BObject doSaveValue(BObject value, Context cx) { return BOrd.make(field.getText()); }

  private final BTextField field = new BTextField();
  public static final Type TYPE = Sys.loadType(BOrdFE.class);
  public Type getType() { return TYPE; }
}
