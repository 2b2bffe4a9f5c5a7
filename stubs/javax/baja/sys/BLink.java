// Stand-in for the framework's link: added under its target component, it links the source's
// slot to the target's slot as linkTo does (javax.baja.sys).
package javax.baja.sys;

public class BLink extends BStruct
{
  public BLink() {}
  public BLink(BComponent source, Slot sourceSlot, Slot targetSlot)
  {
    this.source = source; this.sourceSlot = sourceSlot; this.targetSlot = targetSlot;
  }

  /** Made live once added to its target. */
  void activate(BComponent target) { if (source != null) target.linkTo(null, source, sourceSlot, targetSlot); }

  private BComponent source;
  private Slot sourceSlot, targetSlot;

  public static final Type TYPE = Sys.loadType(BLink.class);
  public Type getType() { return TYPE; }
}
