// Stand-in for the framework's relative time field editor: a text field holding the seconds (com.tridium.workbench.fieldeditors).
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BRelTimeFE extends BWbFieldEditor
{
  public BRelTimeFE()
  {
    setContent(field);
    linkTo(field, BTextField.textModified, setModified);
  }

  protected void doLoadValue(BObject value, Context cx) { this.facets = cx == null ? javax.baja.sys.BFacets.NULL : cx.getFacets(); field.setText(String.valueOf(((javax.baja.sys.BRelTime)value).getMillis() / 1000)); }

  protected BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    try { return javax.baja.sys.BRelTime.make((long)checked(Long.parseLong(field.getText().trim()) * 1000)); }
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

  public static final Type TYPE = Sys.loadType(BRelTimeFE.class);
  public Type getType() { return TYPE; }
}
