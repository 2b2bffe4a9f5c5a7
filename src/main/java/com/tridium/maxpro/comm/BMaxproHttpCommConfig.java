/*
 * HTTP communication settings for the Maxpro network, the same as the base HTTP config except that
 * useTls defaults to true, so new configs use TLS unless turned off.
 */
package com.tridium.maxpro.comm;

import com.tridium.ndriver.datatypes.BHttpCommConfig;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * override = true changes the default of the inherited useTls slot rather than adding a new
 * property; the slot declared below must stay in step with this annotation.
 */
@NiagaraType
@NiagaraProperty(name = "useTls", type = "boolean", defaultValue = "true", override = true)
public class BMaxproHttpCommConfig extends BHttpCommConfig {
  ////////////////////////////////////////////////////////////////
  // Property "useTls"
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code useTls} property.
   * @see #getUseTls
   * @see #setUseTls
   */
  public static final Property useTls = newProperty(0, true, null);

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMaxproHttpCommConfig.class);
}
