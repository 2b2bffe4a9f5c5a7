// Stand-in for the framework's table helpers (javax.baja.collection).
package javax.baja.collection;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BIObject;

public final class Tables
{
  private Tables() {}

  /** Reads every row of the table now; the copy keeps the rows and cells read. */
  public static <T extends BIObject> BITable<T> slurp(BITable<T> table)
  {
    ColumnList cols = table.getColumns();
    List<T> rows = new ArrayList<>();
    List<BIObject[]> cells = new ArrayList<>();
    TableCursor<T> c = table.cursor();
    while (c.next())
    {
      rows.add(c.get());
      BIObject[] r = new BIObject[cols.size()];
      for (int i = 0; i < r.length; i++) r[i] = c.cell(cols.get(i));
      cells.add(r);
    }
    return new BITable<T>()
    {
      public javax.baja.sys.Type getType() { return table.getType(); }
      public ColumnList getColumns() { return cols; }
      public TableCursor<T> cursor()
      {
        return new TableCursor<T>()
        {
          int i = -1;
          public boolean next() { return ++i < rows.size(); }
          public T get() { return rows.get(i); }
          public BIObject cell(Column col)
          {
            for (int k = 0; k < cols.size(); k++) if (cols.get(k) == col) return cells.get(i)[k];
            return null;
          }
        };
      }
    };
  }
}
