// Stand-in for the framework's link value (javax.baja.sys): added to a component, it links the
// source component's slot (found by the source ord) to the named slot of that component.
package javax.baja.sys;

import javax.baja.naming.BOrd;

public class BLink extends BStruct
{
  public static final Property sourceOrd = newProperty(0, BOrd.NULL, null);
  public static final Property sourceSlotName = newProperty(0, "", null);
  public static final Property targetSlotName = newProperty(0, "", null);
  public static final Property enabled = newProperty(0, true, null);

  public BLink() {}
  /** The link linkTo made (null for a link value not activated through linkTo). */
  BLink(BComponent.Link link) { this.link = link; }
  BComponent.Link link;
  /** A link from a slot of a component in hand (by object, not by ord). */
  public BLink(BComponent source, Slot sourceSlot, Slot targetSlot)
  {
    this.source = source; this.sourceSlot = sourceSlot; this.targetSlot = targetSlot;
  }
  private BComponent source;
  private Slot sourceSlot, targetSlot;

  public BLink(BOrd source, String sourceSlot, String targetSlot, boolean enabled)
  {
    set(sourceOrd, source, null);
    setString(sourceSlotName, sourceSlot, null);
    setString(targetSlotName, targetSlot, null);
    setBoolean(BLink.enabled, enabled, null);
  }

  /** Joins the source slot to the target's slot, the target being the component holding this link. */
  void activate(BComponent target)
  {
    if (source != null) { link = target.linkTo(null, source, sourceSlot, targetSlot).link; return; }
    if (!getBoolean(enabled)) return;
    BComponent source = (BComponent)((BOrd)get(sourceOrd)).get();
    link = target.linkTo(getName(), source, source.getSlot(getString(sourceSlotName)), target.getSlot(getString(targetSlotName))).link;
  }

  public static final Type TYPE = Sys.loadType(BLink.class);
  public Type getType() { return TYPE; }
}
