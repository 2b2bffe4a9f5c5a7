// Stand-in for the framework's fixed-enum field editor: a drop-down of the enum's tags (com.tridium.workbench.fieldeditors).
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BFrozenEnumFE extends BWbFieldEditor
{
  public BFrozenEnumFE()
  {
    setContent(list);
    linkTo(list, BListDropDown.valueModified, setModified);
  }

  protected void doLoadValue(BObject value, Context cx)
  {
    loaded = (BFrozenEnum)value;
    list.getList().removeAllItems();
    for (int o : loaded.getRange().getOrdinals()) list.getList().addItem(loaded.getRange().getTag(o));
    list.setSelectedItem(loaded.getTag());
  }

  protected BObject doSaveValue(BObject value, Context cx) { return (BObject)loaded.getRange().get((String)list.getSelectedItem()); }
  protected void doSetReadonly(boolean readonly) { list.setEnabled(!readonly); }

  private final BListDropDown list = new BListDropDown();
  private BFrozenEnum loaded;
  public static final Type TYPE = Sys.loadType(BFrozenEnumFE.class);
  public Type getType() { return TYPE; }
}
