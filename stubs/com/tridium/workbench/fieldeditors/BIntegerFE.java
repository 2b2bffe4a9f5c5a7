// Stand-in for the framework's integer field editor: a text field holding the number, within the facets min and max (com.tridium.workbench.fieldeditors).
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BIntegerFE extends BWbFieldEditor
{
  public BIntegerFE()
  {
    setContent(field);
    linkTo(field, BTextField.textModified, setModified);
  }

  protected void doLoadValue(BObject value, Context cx) { this.facets = cx == null ? javax.baja.sys.BFacets.NULL : cx.getFacets(); field.setText(value.toString()); }

  protected BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    try { return javax.baja.sys.BInteger.make((int)checked(Integer.parseInt(field.getText().trim()))); }
    catch (NumberFormatException e) { throw new CannotSaveException("Not a number: " + field.getText()); }
  }

  protected void doSetReadonly(boolean readonly) { field.setEditable(!readonly); }

  /** A number outside the facets' min and max is refused. */
  private double checked(double v) throws CannotSaveException
  {
    if (v < facets.getd("min", -Double.MAX_VALUE) || v > facets.getd("max", Double.MAX_VALUE)) throw new CannotSaveException(v + " is outside " + facets.get("min") + ".." + facets.get("max"));
    return v;
  }

  private final BTextField field = new BTextField();
  private javax.baja.sys.BFacets facets = javax.baja.sys.BFacets.NULL;

  public static final Type TYPE = Sys.loadType(BIntegerFE.class);
  public Type getType() { return TYPE; }
}
