/*
 * Registers BExternalSlaBattery under its own type, which the dual battery service uses as its
 * default slaBattery; it adds no behaviour.
 */
package com.tridium.platPower;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNpmExternalSlaBattery class.
 *
 */
public class BNpmExternalSlaBattery
  extends BExternalSlaBattery
{              

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  @Override
  public Type getType() { return TYPE; }
  /**
   * getType returns this, so instances report this subclass type rather than the parent's.
   */
  public static final Type TYPE = Sys.loadType(BNpmExternalSlaBattery.class);
}
