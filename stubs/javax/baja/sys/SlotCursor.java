// Stand-in for the framework's cursor over a complex's slots (javax.baja.sys).
package javax.baja.sys;

public class SlotCursor<T extends Slot>
{
  SlotCursor(BComplex owner, T[] slots) { this.owner = owner; this.slots = slots; }

  public boolean next() { return ++index < slots.length; }
  public boolean next(Class<?> cls)
  {
    while (next()) if (get() != null && cls.isInstance(get())) return true;
    return false;
  }
  public T slot() { return slots[index]; }
  public T property() { return slots[index]; }
  public BValue get() { return slots[index] instanceof Property ? owner.get((Property)slots[index]) : null; }
  public T[] toArray() { return slots; }

  private final BComplex owner;
  private final T[] slots;
  private int index = -1;
}
