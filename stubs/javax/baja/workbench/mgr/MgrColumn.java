// Stand-in for the framework's manager column: a title, flags (EDITABLE: in the edit dialog;
// UNSEEN: hidden in the table), the value read from a row, its display text, and load/save for
// the edit dialog's cells (javax.baja.workbench.mgr).
package javax.baja.workbench.mgr;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;

public abstract class MgrColumn
{
  public static final int EDITABLE = 0x1;
  public static final int UNSEEN = 0x2;
  public static final int READONLY = 0x4;

  protected MgrColumn(String name, String displayName, int flags) { this.name = name; this.displayName = displayName; this.flags = flags; }
  protected MgrColumn(String displayName, int flags) { this(displayName, displayName, flags); }

  public String getName() { return name; }
  public String getDisplayName(Context cx) { return displayName; }
  public int getFlags() { return flags; }
  public boolean isEditable() { return (flags & EDITABLE) != 0; }

  public abstract Object get(Object row);

  public String toDisplayString(Object row, Object value, Context cx)
  {
    return value == null ? "" : value instanceof BObject ? ((BObject)value).toString(cx) : value.toString();
  }

  public BValue load(MgrEditRow row) { Object v = get(row.getTarget()); return v instanceof BValue ? (BValue)v : v == null ? null : BString.make(v.toString()); }
  public void save(MgrEditRow row, BValue value, Context cx) {}

  private final String name, displayName;
  private final int flags;

  /** The component's name; editing it renames the component (or names a new one). */
  public static class Name extends MgrColumn
  {
    public Name() { super("name", "Name", EDITABLE); }
    public Object get(Object row) { return javax.baja.naming.SlotPath.unescape(((BComponent)row).getName()); }
    public BValue load(MgrEditRow row) { return BString.make(row.getName() == null ? "" : javax.baja.naming.SlotPath.unescape(row.getName())); }
    public void save(MgrEditRow row, BValue value, Context cx)
    {
      String n = javax.baja.naming.SlotPath.escape(value.toString());
      BComponent t = row.getTarget();
      if (row.isNew()) row.setName(n);
      else if (!n.equals(t.getName())) ((BComponent)t.getParent()).rename(t.getPropertyInParent(), n);
    }
  }

  /** The row's slot path. */
  public static class Path extends MgrColumn
  {
    public Path(int flags) { super("path", "Path", flags); }
    public Object get(Object row) { return String.valueOf(((BComponent)row).getSlotPath()); }
  }

  /** The row as text: a point's out value, else its own text. */
  public static class ToString extends MgrColumn
  {
    public ToString(String displayName, int flags) { super("toString", displayName, flags); }
    public Object get(Object row) { return row instanceof javax.baja.control.BControlPoint ? String.valueOf(((javax.baja.control.BControlPoint)row).getOutStatusValue()) : String.valueOf(row); }
  }

  /** The component's type. */
  public static class Type extends MgrColumn
  {
    public Type() { this(0); }
    public Type(int flags) { super("type", "Type", flags); }
    public Object get(Object row) { return ((BComponent)row).getType().toString(); }
  }

  /** A property of the row along a path of properties (the last one's name names the column). */
  public static class PropPath extends MgrColumn
  {
    public PropPath(String displayName, Property[] path, int flags) { super(path[path.length - 1].getName(), displayName, flags); this.path = path; }
    public PropPath(Property[] path, int flags) { this(path[path.length - 1].getName(), path, flags); }

    public Object get(Object row)
    {
      BValue v = (BValue)row;
      for (Property p : path) v = v instanceof BComplex ? ((BComplex)v).get(p.getName()) : null;
      return v;
    }

    public void save(MgrEditRow row, BValue value, Context cx)
    {
      BComplex c = row.getTarget();
      for (int i = 0; i < path.length - 1; i++) c = (BComplex)c.get(path[i].getName());
      c.set(path[path.length - 1].getName(), value);
    }

    private final Property[] path;
  }

  /** A property of the row. */
  public static class Prop extends PropPath
  {
    public Prop(String displayName, Property prop, int flags) { super(displayName, new Property[] { prop }, flags); }
    public Prop(Property prop, int flags) { super(new Property[] { prop }, flags); }
    public Prop(Property prop) { this(prop, 0); }
  }

  /** The row's mix-in of a type (its first property value of that type), or null. */
  public static class MixIn extends MgrColumn
  {
    public MixIn(javax.baja.sys.Type mixinType) { super(mixinType.getTypeName(), mixinType.getDisplayName(null), 0); this.mixinType = mixinType; }

    public Object get(Object row)
    {
      for (Property p : ((BComplex)row).getPropertiesArray())
        if (((BComplex)row).get(p).getType().is(mixinType)) return ((BComplex)row).get(p);
      return null;
    }

    private final javax.baja.sys.Type mixinType;
  }
}
