// Stand-in for the framework's list of ords (javax.baja.naming).
package javax.baja.naming;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BOrdList extends BSimple
{
  public static BOrdList make(BOrd ord) { return new BOrdList(new BOrd[] { ord }); }
  public static BOrdList make(BOrd[] ords) { return new BOrdList(ords.clone()); }
  public static BOrdList add(BOrdList list, BOrd ord)
  {
    List<BOrd> l = new ArrayList<>(List.of(list.ords));
    l.add(ord);
    return new BOrdList(l.toArray(new BOrd[0]));
  }
  private BOrdList(BOrd[] ords) { this.ords = ords; }

  public int size() { return ords.length; }
  public BOrd get(int i) { return ords[i]; }
  public BOrd[] toArray() { return ords.clone(); }
  public boolean isNull() { return ords.length == 0; }
  public String encodeToString()
  {
    StringBuilder sb = new StringBuilder();
    for (BOrd o : ords) sb.append(sb.length() == 0 ? "" : "\n").append(o);
    return sb.toString();
  }
  public BObject decodeFromString(String s)
  {
    List<BOrd> l = new ArrayList<>();
    for (String p : s.split("\n")) if (!p.isEmpty()) l.add(BOrd.make(p));
    return new BOrdList(l.toArray(new BOrd[0]));
  }
  public boolean equals(Object o) { return o instanceof BOrdList && java.util.Arrays.equals(((BOrdList)o).ords, ords); }
  public int hashCode() { return java.util.Arrays.hashCode(ords); }

  private final BOrd[] ords;
  public static final BOrdList NULL = new BOrdList(new BOrd[0]);
  public static final BOrdList DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BOrdList.class);
  public Type getType() { return TYPE; }
}
