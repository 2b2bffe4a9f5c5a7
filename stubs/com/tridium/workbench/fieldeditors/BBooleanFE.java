// Stand-in for the framework's boolean field editor: a check box (com.tridium.workbench.fieldeditors).
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BBooleanFE extends BWbFieldEditor
{
  public BBooleanFE()
  {
    setContent(box);
    linkTo(box, BCheckBox.actionPerformed, setModified);
  }

  protected void doLoadValue(BObject value, Context cx) { box.setSelected(((BBoolean)value).getBoolean()); }
  protected BObject doSaveValue(BObject value, Context cx) { return BBoolean.make(box.isSelected()); }
  protected void doSetReadonly(boolean readonly) { box.setEnabled(!readonly); }

  private final BCheckBox box = new BCheckBox("");

  public static final Type TYPE = Sys.loadType(BBooleanFE.class);
  public Type getType() { return TYPE; }
}
