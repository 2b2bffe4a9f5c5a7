// Stand-in for the framework's query engine, only as far as the station stand-in answers a plain
// "bql:select from module:Type [where prop=value [and prop='text' ...]]": the components of that
// type under the base (the base included), whose properties equal the values (javax.baja.naming).
package javax.baja.naming;

import java.util.ArrayList;
import java.util.List;

import javax.baja.collection.BListTable;
import javax.baja.sys.*;

final class PlainBql
{
  private PlainBql() {}

  static BObject select(BObject base, String body)
  {
    String q = body.trim();
    if (!q.startsWith("select from ")) throw new UnresolvedException("bql: only \"select from TYPE where ...\" here: " + body);
    q = q.substring("select from ".length()).trim();
    int w = q.indexOf(" where ");
    Type type = Sys.getType(w < 0 ? q : q.substring(0, w).trim());
    String[] terms = w < 0 ? new String[0] : q.substring(w + 7).split(" and ");
    List<BComponent> rows = new ArrayList<>();
    if (base instanceof BComponent) collect((BComponent)base, type, terms, rows);
    return new BListTable(rows);
  }

  private static void collect(BComponent c, Type type, String[] terms, List<BComponent> rows)
  {
    if (c.getType().is(type) && matches(c, terms)) rows.add(c);
    for (BComponent k : c.getChildComponents()) collect(k, type, terms, rows);
  }

  private static boolean matches(BComponent c, String[] terms)
  {
    for (String t : terms)
    {
      int eq = t.indexOf('=');
      BValue v = c.get(t.substring(0, eq).trim());
      String want = t.substring(eq + 1).trim();
      if (want.startsWith("'") && want.endsWith("'")) want = want.substring(1, want.length() - 1);
      if (v == null || !String.valueOf(v).equals(want)) return false;
    }
    return true;
  }
}
