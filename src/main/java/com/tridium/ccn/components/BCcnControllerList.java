package com.tridium.ccn.components;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A list of controller entries, held as its children (in learn order).
 */
public final class BCcnControllerList extends BComponent
{
  public BCcnControllerList() {}

  /** A list holding copies of the entries (a null one is left out). */
  public BCcnControllerList(BCcnControllerEntry[] entries)
  {
    // A null array gives an empty list. Copies are added so the given entries stay with their own
    // parent, and "e?" gives each child a unique name.
    if (entries != null)
      for (int i = 0; i < entries.length; i++)
        if (entries[i] != null) add("e?", entries[i].newCopy());
  }

  /**
   * Only controller entry children are returned, in slot order. Discovery reports the length as
   * the count learned.
   */
  public BCcnControllerEntry[] getControllerList() { return getChildren(BCcnControllerEntry.class); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnControllerList.class);
}
