// Stand-in for the framework's filter of the slots a chooser shows or lets be chosen (com.tridium.workbench.ord).
package com.tridium.workbench.ord;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Slot;

public interface RefFilter
{
  boolean accept(BObject parent, Slot slot);

  /** Component slots only. */
  RefFilter components = (parent, slot) -> parent instanceof BComponent && ((BComponent)parent).get(slot.getName()) instanceof BComponent;
}
