// Stand-in for the framework's tag queries and handle ords (javax.baja.tag): "neql:dict:name=\"value\""
// finds the components below the base whose tag has that value (a table of them); "h:HANDLE" the
// component of the station with that handle.
package javax.baja.tag;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.data.BIDataValue;
import javax.baja.query.BQueryResult;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class TagQuery
{
  public static BObject neql(BObject base, String body)
  {
    int eq = body.indexOf('=');
    Id id = Id.newId(body.substring(0, eq).trim());
    String value = body.substring(eq + 1).trim().replaceAll("^\"|\"$", "");
    List<BComponent> found = new ArrayList<>();
    find(base instanceof BComponent ? (BComponent)base : Sys.getStation(), id, value, found);
    return new Result(found);
  }

  public static BObject handle(String body)
  {
    return byHandle(Sys.getStation(), body);
  }

  private static BComponent byHandle(BComponent c, String h)
  {
    if (String.valueOf(c.getHandle()).equals(h)) return c;
    for (BComponent k : c.getChildComponents())
    {
      BComponent f = byHandle(k, h);
      if (f != null) return f;
    }
    return null;
  }

  private static void find(BComponent c, Id id, String value, List<BComponent> out)
  {
    Optional<BIDataValue> v = c.tags().get(id);
    if (v.isPresent() && v.get().toString().equals(value)) out.add(c);
    for (BComponent k : c.getChildComponents()) find(k, id, value, out);
  }

  private static final class Result extends BObject implements BQueryResult<BComponent>
  {
    Result(List<BComponent> rows) { this.rows = rows; }
    public TableCursor<BComponent> cursor()
    {
      return new TableCursor<BComponent>()
      {
        public boolean next() { return ++i < rows.size(); }
        public BComponent get() { return rows.get(i); }
        public BIObject cell(Column column) { return get(); }
        private int i = -1;
      };
    }
    public ColumnList getColumns() { return null; }
    public Type getType() { return BComponent.TYPE; }
    private final List<BComponent> rows;
  }

  private TagQuery() {}
}
