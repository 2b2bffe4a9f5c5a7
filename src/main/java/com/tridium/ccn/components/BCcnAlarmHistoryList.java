package com.tridium.ccn.components;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A list of alarm history entries, held as its children (in learn order).
 */
public final class BCcnAlarmHistoryList extends BComponent
{
  public BCcnAlarmHistoryList() {}

  /** A list holding copies of the entries (a null one is left out). */
  public BCcnAlarmHistoryList(BCcnAlarmHistoryEntry[] entries)
  {
    // A null array gives an empty list. Copies are added so the given entries are not moved from
    // their own parent, and "e?" gives each child a unique generated name.
    if (entries != null)
      for (int i = 0; i < entries.length; i++)
        if (entries[i] != null) add("e?", entries[i].newCopy());
  }

  /**
   * Only entry children are returned, in slot order. The history job uses the length as the next
   * block to read.
   */
  public BCcnAlarmHistoryEntry[] getAlarmHistoryList() { return getChildren(BCcnAlarmHistoryEntry.class); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnAlarmHistoryList.class);
}
