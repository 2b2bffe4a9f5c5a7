// Stand-in for a query result held in memory: the components a plain "bql:" select found
// (javax.baja.collection).
package javax.baja.collection;

import java.util.List;

import javax.baja.sys.*;

public final class BListTable extends BObject implements BITable<BComponent>
{
  public BListTable(List<BComponent> rows) { this.rows = rows; }

  public TableCursor<BComponent> cursor()
  {
    return new TableCursor<BComponent>()
    {
      public boolean next() { return ++i < rows.size(); }
      public Row<BComponent> row() { BComponent c = rows.get(i); return () -> c; }
      private int i = -1;
    };
  }

  public Type getType() { return TYPE; }
  private final List<BComponent> rows;
  public static final Type TYPE = Sys.loadType(BListTable.class);
}
