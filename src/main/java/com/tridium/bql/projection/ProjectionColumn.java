package com.tridium.bql.projection;

import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.Context;
import javax.baja.sys.Type;

/**
 * A column of a projected table: its name (the alias when there is one), its value type, and
 * its value for the inner cursor's current row.
 */
public abstract class ProjectionColumn
  implements Column
{
  protected ProjectionColumn(String name, String alias, Type type)
  {
    // The alias wins, so lookups by name and display names use it.
    this.name = alias != null ? alias : name;
    this.type = type;
  }

  public String getName() { return name; }

  /**
   * Derived from the name, alias included.
   */
  public String getDisplayName(Context cx) { return TextUtil.toFriendly(name); }

  public Type getType() { return type; }

  /**
   * Projected columns have no flags.
   */
  public int getFlags() { return 0; }

  /**
   * No facets unless a subclass passes on its source's.
   */
  public BFacets getFacets() { return BFacets.NULL; }

  /** The value of this column for the inner cursor's current row. */
  public abstract BIObject get(TableCursor<? extends BIObject> inner);

  private final String name;
  private final Type type;
}
