// Stand-in for the framework's string field editor: a text field (com.tridium.workbench.fieldeditors).
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BStringFE extends BWbFieldEditor
{
  public BStringFE()
  {
    setContent(field);
    linkTo(field, BTextField.textModified, setModified);
    linkTo(field, BTextField.textModified, pluginModified);
  }

  protected void doLoadValue(BObject value, Context cx) { field.setText(value instanceof BString ? ((BString)value).getString() : String.valueOf(value)); }
  protected BObject doSaveValue(BObject value, Context cx) { return BString.make(field.getText()); }
  protected void doSetReadonly(boolean readonly) { field.setEditable(!readonly); }

  private final BTextField field = new BTextField();
  public static final Type TYPE = Sys.loadType(BStringFE.class);
  public Type getType() { return TYPE; }
}
