package com.tridium.videoDriver.ui.holdDownButton.px;

import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHoldDownPxButtonSlotInfo specifies the slot of the target and the value the target's
 * slot should be. 
 */
public class BHoldDownPxButtonSlotInfo extends BComponent
{

  // Property "slot"

/**
 * Slot for the <code>slot</code> property.
 * @see #getSlot
 * @see #setSlot
 */
  public static final Property slot = newProperty(0, "",null);

  /**
   * Get the <code>slot</code> property.
   * @see #setSlot
   */
  public String getSlot() { return getString(slot); }

  /**
   * Set the <code>slot</code> property.
   * @see #getSlot
   */
  public void setSlot(String v) { setString(slot,v,null); }

  // Property "value"

/**
 * Slot for the <code>value</code> property.
 * @see #getValue
 * @see #setValue
 */
  public static final Property value = newProperty(0, BString.make(""),null);

  /**
   * Get the <code>value</code> property.
   * @see #setValue
   */
  public BValue getValue() { return get(value); }

  /**
   * Set the <code>value</code> property.
   * @see #getValue
   */
  public void setValue(BValue v) { set(value,v,null); }

////////////////////////////////////////////////////////////////
//  Type
////////////////////////////////////////////////////////////////
  @Override
  public Type getType() { return TYPE; }

  /** Static type */
  public static final Type TYPE = Sys.loadType(BHoldDownPxButtonSlotInfo.class);

  ///////////////////////////////////////////////////////////////
  // BComponent overrides
  ///////////////////////////////////////////////////////////////
  
  //Override for display
  public String toString(Context cx)
  {
    // An empty value string is shown as the slot name alone, for example "setpoint"; otherwise as
    // "setpoint -> 5".
    String valueString = this.getValue().toString(cx);
    if(valueString.length() == 0)
      return this.getSlot();
    else
      return this.getSlot() + " -> " + valueString;
  }
}
