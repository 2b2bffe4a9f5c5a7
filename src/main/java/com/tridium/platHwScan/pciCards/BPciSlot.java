/*
 * Slot component that holds an installed PCI card as a named child.
 */
package com.tridium.platHwScan.pciCards;

import com.tridium.platHwScan.BCardSlot;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPciSlot is a container for a PCI card subslot.
 *
 */
public class BPciSlot extends BCardSlot
{
	public BPciSlot()
	{
		
	}
////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////
  public void addCard(BPciCard pciCard)
  {
     // The card is added as a child slot under the fixed name Contents.
     add("Contents", pciCard);
  }
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPciSlot.class);
}
