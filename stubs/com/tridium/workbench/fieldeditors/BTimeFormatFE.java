// Stand-in for the framework's time format field editor: the format pattern in a text field
// (com.tridium.workbench.fieldeditors).
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BTimeFormatFE extends BWbFieldEditor
{
  public BTimeFormatFE()
  {
    setContent(field);
    linkTo(field, BTextField.textModified, setModified);
  }

  protected void doLoadValue(BObject value, Context cx) { field.setText(value.toString()); }
  protected BObject doSaveValue(BObject value, Context cx) { return BString.make(field.getText()); }

  private final BTextField field = new BTextField();

  public static final Type TYPE = Sys.loadType(BTimeFormatFE.class);
  public Type getType() { return TYPE; }
}
