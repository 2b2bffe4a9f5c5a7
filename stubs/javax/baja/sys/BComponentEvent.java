// Stand-in for the framework's component event: what changed on a component, handed to the
// workbench views that registered for its events (javax.baja.sys).
package javax.baja.sys;

/**
 * Both ids are 5 here; the framework's ids differ.
 */
public class BComponentEvent
{
  /** The id the project's views read for a changed property. */
  public static final int PROPERTY_CHANGED = 5;
  /** The id the video views read for a fired topic. */
  public static final int TOPIC_FIRED = 5;

  public BComponentEvent(int id, BComponent source, Slot slot, BValue value, Context cx)
  {
    this.id = id; this.source = source; this.slot = slot; this.value = value; this.cx = cx;
  }

  public int getId() { return id; }
  public BComponent getSourceComponent() { return source; }
  public Slot getSlot() { return slot; }
  public String getSlotName() { return slot == null ? null : slot.getName(); }
  public BValue getValue() { return value; }
  public Context getContext() { return cx; }

  private final int id;
  private final BComponent source;
  private final Slot slot;
  private final BValue value;
  private final Context cx;
}
