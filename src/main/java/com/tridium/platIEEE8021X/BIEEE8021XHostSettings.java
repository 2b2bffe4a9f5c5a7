/*
 * Holds the device-wide IEEE 802.1X settings as two slots: a read-only flag and a BVector whose
 * entries are the per-adapter settings components. BIEEE8021XAdapterSettings.getHostSettings
 * relies on this shape, going from an adapter entry up to the vector and then to this component.
 */
package com.tridium.platIEEE8021X;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIEEE8021XHostSettings represents the IEEE 802.1X security configuration settings for the device
 * as a whole.
 *
 */
@NiagaraType
@NiagaraProperties
({
  // These annotations declare the same two slots that the static Property fields below create, so
  // both places must change together.
  @NiagaraProperty
  (
    name = "ieee8021XReadonly",
    type = "boolean",
    defaultValue = "false",
    flags = 3
  ),
  @NiagaraProperty
  (
    name = "adapterSettings",
    type = "BVector",
    defaultValue = "new BVector()",
    flags = 3
  )
})
public class BIEEE8021XHostSettings
  extends BComponent
{
///////////////////////////////////////////////////////////////////
// ieee8021XReadonly
///////////////////////////////////////////////////////////////////

  public static final Property ieee8021XReadonly = newProperty(3, false, null);

  // Device-wide flag, separate from each adapter entry's own read-only flag.
  public boolean getIeee8021XReadonly() {
    return getBoolean(ieee8021XReadonly);
  }

  public void setIeee8021XReadonly(boolean value) {
    setBoolean(ieee8021XReadonly, value, null);
  }

///////////////////////////////////////////////////////////////////
// adapterSettings
///////////////////////////////////////////////////////////////////

  public static final Property adapterSettings = newProperty(3, new BVector(), null);

  // The slot starts as an empty BVector, so a new host settings component has no adapter entries
  // until some are added to it.
  public BVector getAdapterSettings() {
    return (BVector) get(adapterSettings);
  }

  public void setAdapterSettings(BVector value) {
    set(adapterSettings, value, null);
  }

///////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////////

  @Override
  public Type getType() {
    // Returns the shared TYPE registered once by Sys.loadType below.
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BIEEE8021XHostSettings.class);
}
