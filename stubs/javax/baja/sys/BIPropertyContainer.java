// Stand-in for the framework's container of properties (javax.baja.sys): every complex is one.
package javax.baja.sys;

public interface BIPropertyContainer extends BInterface
{
  SlotCursor<Property> getProperties();
  BValue get(Property p);
  void set(Property p, BValue v, Context cx);
  int getFlags(Slot slot);
  BFacets getSlotFacets(Slot slot);
  String getDisplayName(Slot slot, Context cx);
  String getDisplayName(Context cx);

  Type TYPE = Sys.loadType(BIPropertyContainer.class);
}
