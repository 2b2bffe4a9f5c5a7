// Stand-in for the framework's property sheet: one field editor a property of a component (built
// on load), saved back into it; an edited editor fires the sheet's pluginModified
// (com.tridium.workbench.propsheet).
package com.tridium.workbench.propsheet;

import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbView;

public class BPropertySheet extends BWbView
{
  public static final Action editorModified = newAction(0);
  public void doEditorModified() { firePluginModified(null); }

  protected void doLoadValue(BObject value, Context cx) throws Exception
  {
    loaded = (BComplex)value;
    loadCx = cx;
    build();
  }

  /** Makes the sheet of editors and shows it. */
  public void build()
  {
    sheet = new BFieldEditorSheet();
    for (Property p : loaded.getPropertiesArray())
    {
      BWbFieldEditor fe = BWbFieldEditor.makeFor(loaded.get(p), loaded.getSlotFacets(p));
      try { fe.loadValue(loaded.get(p), loaded.getSlotFacets(p)); }
      catch (Exception e) { throw new javax.baja.sys.BajaRuntimeException(e); }
      sheet.add(p.getName(), fe);
      linkTo(fe, BWbFieldEditor.pluginModified, editorModified);
    }
    setContent(sheet);
  }

  /** Saves each editor's value into its property. */
  protected BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    BComplex c = (BComplex)value;
    for (BWbFieldEditor fe : sheet.getChildren(BWbFieldEditor.class))
      c.set(c.getProperty(fe.getName()), (BValue)fe.saveValue(cx), cx);
    return value;
  }

  private BComplex loaded;
  private Context loadCx;
  private BFieldEditorSheet sheet;

  public static final Type TYPE = Sys.loadType(BPropertySheet.class);
  public Type getType() { return TYPE; }
}
