// Stand-in for the framework's time zone field editor: the zone id in a text field, checked as a
// zone of this machine when saved (com.tridium.workbench.fieldeditors).
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.ui.BTextField;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BTimeZoneFE extends BWbFieldEditor
{
  public BTimeZoneFE()
  {
    setContent(field);
    linkTo(field, BTextField.textModified, setModified);
  }

  protected void doLoadValue(BObject value, Context cx) { field.setText(((BTimeZone)value).getId()); }
  protected BObject doSaveValue(BObject value, Context cx) { return BTimeZone.make(field.getText().trim()); }

  private final BTextField field = new BTextField();

  public static final Type TYPE = Sys.loadType(BTimeZoneFE.class);
  public Type getType() { return TYPE; }
}
