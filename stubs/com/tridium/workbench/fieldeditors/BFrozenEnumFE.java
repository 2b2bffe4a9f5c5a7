// Stand-in for the framework's enum field editor: a drop-down of the enum's range (or of the
// facets' range, when they give one), its display tags as items (com.tridium.workbench.fieldeditors).
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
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
    BEnum e = (BEnum)value;
    Object r = cx == null ? null : cx.getFacets().get("range");
    range = r instanceof BEnumRange ? (BEnumRange)r : e.getRange();
    list.getList().removeAllItems();
    for (int o : range.getOrdinals())
    {
      list.getList().addItem(e.getRange().get(o).getDisplayTag(null));
      if (o == e.getOrdinal()) list.getList().setSelectedIndex(list.getList().getItemCount() - 1);
    }
    full = e.getRange();
  }

  protected BObject doSaveValue(BObject value, Context cx)
  {
    return full.get(range.getOrdinals()[list.getList().getSelectedIndex()]);
  }

  protected void doSetReadonly(boolean readonly) { list.setEnabled(!readonly); }

  private final BListDropDown list = new BListDropDown();
  private BEnumRange range, full;

  public static final Type TYPE = Sys.loadType(BFrozenEnumFE.class);
  public Type getType() { return TYPE; }
}
