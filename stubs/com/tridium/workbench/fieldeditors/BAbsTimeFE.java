// Stand-in for the framework's absolute-time field editor: a text field holding the time's
// encoded text (com.tridium.workbench.fieldeditors).
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BAbsTimeFE extends BWbFieldEditor
{
  public BAbsTimeFE()
  {
    setContent(field);
    linkTo(field, BTextField.textModified, setModified);
  }

  protected void doLoadValue(BObject value, Context cx) { field.setText(((BAbsTime)value).encodeToString()); }

  protected BObject doSaveValue(BObject value, Context cx) { return BAbsTime.DEFAULT.decodeFromString(field.getText()); }

  protected void doSetReadonly(boolean readonly) { field.setEditable(!readonly); }

  private final BTextField field = new BTextField();

  public static final Type TYPE = Sys.loadType(BAbsTimeFE.class);
  public Type getType() { return TYPE; }
}
