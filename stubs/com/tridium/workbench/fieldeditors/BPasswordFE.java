// Stand-in for the framework's password field editor: a text field showing one * per character (com.tridium.workbench.fieldeditors).
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BPasswordFE extends BWbFieldEditor
{
  public BPasswordFE()
  {
    setContent(field);
    linkTo(field, BTextField.textModified, setModified);
    field.setRenderer(new javax.baja.ui.text.PasswordRenderer());
  }

  protected void doLoadValue(BObject value, Context cx) { this.facets = cx == null ? javax.baja.sys.BFacets.NULL : cx.getFacets(); field.setText(((javax.baja.security.BPassword)value).getValue()); }

  protected BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    return javax.baja.security.BPassword.make(field.getText());
  }

  protected void doSetReadonly(boolean readonly) { field.setEditable(!readonly); }

  private final BTextField field = new BTextField();
  private javax.baja.sys.BFacets facets = javax.baja.sys.BFacets.NULL;

  public static final Type TYPE = Sys.loadType(BPasswordFE.class);
  public Type getType() { return TYPE; }
}
