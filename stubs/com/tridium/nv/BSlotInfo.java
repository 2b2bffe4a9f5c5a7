// Stand-in for the framework's slot info: what a remote station tells of one slot of its
// components (name, display name, ord, component or not, frozen, type, flags, facets, icon), as the
// point channel brings it (com.tridium.nv).
package com.tridium.nv;

import javax.baja.naming.BOrd;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

public class BSlotInfo extends BObject
{
  public BSlotInfo(String slotName, BFormat slotDisplayName, BOrd slotOrd, boolean isComponent, boolean isFrozen,
                   String typeSpec, int slotFlags, BFacets facets, BIcon slotIcon)
  {
    this.slotName = slotName; this.slotDisplayName = slotDisplayName; this.slotOrd = slotOrd; this.isComponent = isComponent;
    this.isFrozen = isFrozen; this.typeSpec = typeSpec; this.slotFlags = slotFlags; this.facets = facets; this.slotIcon = slotIcon;
  }

  public String getSlotName() { return slotName; }
  public BFormat getSlotDisplayName() { return slotDisplayName; }
  public BOrd getSlotOrd() { return slotOrd; }
  public boolean getIsComponent() { return isComponent; }
  public boolean getIsFrozen() { return isFrozen; }
  public String getTypeSpec() { return typeSpec; }
  public int getSlotFlags() { return slotFlags; }
  public BFacets getFacets() { return facets; }
  public void setFacets(BFacets facets) { this.facets = facets; }
  public BIcon getSlotIcon() { return slotIcon; }

  private final String slotName, typeSpec;
  private final BFormat slotDisplayName;
  private final BOrd slotOrd;
  private final boolean isComponent, isFrozen;
  private final int slotFlags;
  private final BIcon slotIcon;
  private BFacets facets;

  public static final Type TYPE = Sys.loadType(BSlotInfo.class);
  public Type getType() { return TYPE; }
}
