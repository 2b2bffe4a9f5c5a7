// Stand-in for the framework's IP host field editor (com.tridium.platform.ui.tcpip): a text field
// holding the address; entering it fires actionPerformed.
package com.tridium.platform.ui.tcpip;

import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BIpHostFE extends BWbFieldEditor
{
  public BIpHostFE()
  {
    setContent(field);
    linkTo(field, BTextField.textModified, setModified);
    linkTo(field, BTextField.textModified, actionPerformedAction);
  }

  public static final javax.baja.sys.Action actionPerformedAction = newAction(0);
  public void doActionPerformedAction() { fire(actionPerformed, null, null); }

  protected void doLoadValue(BObject value, Context cx) { field.setText(value.toString()); }
  protected BObject doSaveValue(BObject value, Context cx) { return BString.make(field.getText().trim()); }
  protected void doSetReadonly(boolean readonly) { field.setEditable(!readonly); }

  private final BTextField field = new BTextField();

  public static final Type TYPE = Sys.loadType(BIpHostFE.class);
  public Type getType() { return TYPE; }
}
