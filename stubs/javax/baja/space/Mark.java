// Stand-in for the framework's mark of values to copy into a component (as a paste does) (javax.baja.space).
package javax.baja.space;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;

public class Mark
{
  public Mark(BValue value, String name) { this(new BValue[] { value }, new String[] { name }); }
  public Mark(BValue[] values, String[] names) { this.values = values; this.names = names; }
  /** Adds a copy of each value under its name into the parent. */
  public void copyTo(BComponent parent, Context cx) { for (int i = 0; i < values.length; i++) parent.add(names[i], values[i].newCopy(), 0, cx); }
  /** Moves each value (in no parent yet) under its name into the parent. */
  public void moveTo(BComponent parent, Context cx) { for (int i = 0; i < values.length; i++) parent.add(names[i], values[i], 0, cx); }
  private final BValue[] values;
  private final String[] names;
}
