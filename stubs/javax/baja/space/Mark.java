// Stand-in for the framework's mark of values to copy into a component (as a paste does) (javax.baja.space).
package javax.baja.space;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;

public class Mark
{
  public Mark(BValue value, String name) { this.value = value; this.name = name; }
  /** Adds a copy of the value under the name into the parent. */
  public void copyTo(BComponent parent, Context cx) { parent.add(name, value.newCopy(), 0, cx); }
  private final BValue value;
  private final String name;
}
