package com.tridium.bql.collection;

import com.tridium.bql.projection.ProjectionColumn;

import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;

/**
 * The columns of a projected table.
 */
public class BqlColumnList
  implements ColumnList
{
  public BqlColumnList(ProjectionColumn[] columns)
  {
    // Cloned so later changes to the caller's array don't change the columns.
    this.columns = columns.clone();
  }

  public int size() { return columns.length; }

  public Column get(int index) { return columns[index]; }

  public Column get(String name)
  {
    // Exact, case-sensitive name match (the alias when one is set); null when none.
    for (ProjectionColumn c : columns)
      if (c.getName().equals(name)) return c;
    return null;
  }

  /**
   * A copy, so callers can't reorder the columns.
   */
  public Column[] list() { return columns.clone(); }

  private final ProjectionColumn[] columns;
}
