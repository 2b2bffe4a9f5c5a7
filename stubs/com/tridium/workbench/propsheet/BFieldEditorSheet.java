// Stand-in for the framework's sheet of field editors, one a property (com.tridium.workbench.propsheet):
// loaded from a complex (an editor for each property, named by it), its editors' edits fire the
// sheet's pluginModified, and saving writes each editor's value back into the complex.
package com.tridium.workbench.propsheet;

import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BFieldEditorSheet extends BWbPlugin
{
  /** An editor for each property of the value. */
  public void loadValue(BObject value, Context cx)
  {
    loaded = (BComplex)value;
    removeAll();
    for (Property p : loaded.getPropertiesArray())
    {
      if ((p.getFlags() & javax.baja.sys.Flags.HIDDEN) != 0) continue;
      BWbFieldEditor fe = BWbFieldEditor.makeFor(loaded.get(p), loaded.getSlotFacets(p));
      try { fe.loadValue(loaded.get(p), loaded.getSlotFacets(p)); }
      catch (Exception e) { throw new javax.baja.sys.BajaRuntimeException(e); }
      add(p.getName(), fe);
      linkTo(fe, BWbFieldEditor.pluginModified, setModified);
    }
  }

  /** Writes each editor's value into its property; answers the loaded value. */
  public BObject saveValue(Context cx) throws Exception
  {
    for (BWbFieldEditor fe : getChildren(BWbFieldEditor.class))
      loaded.set(loaded.getProperty(fe.getName()), (BValue)fe.saveValue(cx), cx);
    return loaded;
  }

  private BComplex loaded;

  public static final Type TYPE = Sys.loadType(BFieldEditorSheet.class);
  public Type getType() { return TYPE; }
}
