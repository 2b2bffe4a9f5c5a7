// Stand-in for the framework's sheet of field editors, one a property (com.tridium.workbench.propsheet).
package com.tridium.workbench.propsheet;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BFieldEditorSheet extends BWidget
{
  public static final Type TYPE = Sys.loadType(BFieldEditorSheet.class);
  public Type getType() { return TYPE; }
}
