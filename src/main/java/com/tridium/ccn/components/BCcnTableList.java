package com.tridium.ccn.components;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A list of table entries, held as its children (in learn order).
 */
public final class BCcnTableList extends BComponent
{
  public BCcnTableList() {}

  /** A list holding copies of the entries (a null one is left out). */
  public BCcnTableList(BCcnTableEntry[] entries)
  {
    // A null array or null element is skipped. Copies keep the given entries with their parent,
    // and "e?" names each child uniquely.
    if (entries != null)
      for (int i = 0; i < entries.length; i++)
        if (entries[i] != null) add("e?", entries[i].newCopy());
  }

  /**
   * Only table entry children are returned, in slot order. The data table job uses the length as
   * the next block to read.
   */
  public BCcnTableEntry[] getTableList() { return getChildren(BCcnTableEntry.class); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnTableList.class);
}
