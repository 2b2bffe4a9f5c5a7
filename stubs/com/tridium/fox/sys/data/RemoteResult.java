// Stand-in for the framework's fox proxies of a remote station's objects: what an ord resolved to
// there, made here from the remote's reply (stubs/station/RemoteStation.java): a table of its rows'
// cells as text, or a copy of a component whose property sets go back to the remote station
// (com.tridium.fox.sys.data).
package com.tridium.fox.sys.data;

import java.util.List;

import com.tridium.fox.sys.BFoxClientConnection;
import com.tridium.fox.sys.BFoxSession;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.naming.BOrd;
import javax.baja.sys.*;

final class RemoteResult
{
  private RemoteResult() {}

  static BObject make(BFoxSession session, BOrd ord, List<String> reply) throws Exception
  {
    String[] head = reply.get(0).split("\t", -1);
    if (head[0].equals("table")) return table(reply);
    BComponent c = (BComponent)Sys.getType(head[1]).getInstance();
    for (String line : reply.subList(1, reply.size()))
    {
      String[] f = line.split("\t", -1);
      Property p = c.getProperty(f[0]);
      if (p != null && c.get(p) instanceof BSimple) c.set(p, (BValue)((BSimple)c.get(p)).decodeFromString(BFoxClientConnection.unescape(f[2])));
      else if (p == null) c.add(f[0], (BValue)((BSimple)Sys.getType(f[1]).getInstance()).decodeFromString(BFoxClientConnection.unescape(f[2])));
    }
    c.addComponentListener(e ->
    {
      if (e.getId() != BComponentEvent.PROPERTY_CHANGED || !(e.getValue() instanceof BSimple)) return;
      try { session.getConnection().request("set", BFoxClientConnection.unescape(head[2]), e.getSlotName(), ((BSimple)e.getValue()).encodeToString()); }
      catch (Exception x) { throw new BajaRuntimeException(x.getMessage(), x); }
    });
    return c;
  }

  /** A remote table's rows, as the remote sent them. */
  static abstract class RemoteTable extends BObject implements BITable<BString>
  {
    public static final Type TYPE = Sys.loadType(RemoteTable.class);
    public Type getType() { return TYPE; }
  }

  private static RemoteTable table(List<String> reply)
  {
    String[] names = reply.get(1).split("\t", -1);
    Column[] cols = new Column[names.length];
    for (int i = 0; i < names.length; i++)
    {
      String name = BFoxClientConnection.unescape(names[i]);
      cols[i] = new Column()
      {
        public String getName() { return name; }
        public String getDisplayName(Context cx) { return name; }
        public Type getType() { return BString.TYPE; }
        public int getFlags() { return 0; }
        public BFacets getFacets() { return BFacets.NULL; }
      };
    }
    List<String> rows = reply.subList(2, reply.size());
    ColumnList list = new ColumnList()
    {
      public int size() { return cols.length; }
      public Column get(int index) { return cols[index]; }
      public Column get(String name) { for (Column c : cols) if (c.getName().equals(name)) return c; return null; }
      public Column[] list() { return cols.clone(); }
    };
    return new RemoteTable()
    {
      public ColumnList getColumns() { return list; }
      public TableCursor<BString> cursor()
      {
        return new TableCursor<BString>()
        {
          int i = -1;
          public boolean next() { return ++i < rows.size(); }
          public BString get() { return (BString)cell(cols[0]); }
          public BIObject cell(Column col)
          {
            String[] cells = rows.get(i).split("\t", -1);
            for (int k = 0; k < cols.length; k++) if (cols[k] == col) return BString.make(BFoxClientConnection.unescape(cells[k]));
            return null;
          }
        };
      }
    };
  }
}
