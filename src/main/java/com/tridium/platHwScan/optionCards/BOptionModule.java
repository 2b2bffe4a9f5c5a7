/*
 * Marks an option module as a type distinct from BOptionCard, adding only its own Type; the
 * card-file parser creates it for optionModule elements.
 */
package com.tridium.platHwScan.optionCards;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The BOptionModule class extends BOptionCard.
 *
 */
public class BOptionModule
    extends BOptionCard
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOptionModule.class);

}
