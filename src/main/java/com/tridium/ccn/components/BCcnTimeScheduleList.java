package com.tridium.ccn.components;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A list of time schedule period entries, held as its children (in learn order).
 */
public final class BCcnTimeScheduleList extends BComponent
{
  public BCcnTimeScheduleList() {}

  /** A list holding copies of the entries (a null one is left out). */
  public BCcnTimeScheduleList(BCcnTimeScheduleEntry[] entries)
  {
    // A null array or null element is skipped. Copies keep the given entries with their parent,
    // and "e?" names each child uniquely.
    if (entries != null)
      for (int i = 0; i < entries.length; i++)
        if (entries[i] != null) add("e?", entries[i].newCopy());
  }

  public BCcnTimeScheduleEntry[] getTimeScheduleList() { return getChildren(BCcnTimeScheduleEntry.class); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnTimeScheduleList.class);
}
