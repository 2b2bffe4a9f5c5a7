package com.tridium.saml.attributes;

import javax.baja.sys.BInterface;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The settings a user property needs to read its SAML attribute (how a prototype name or an
 * expiration date is written).
 */
public interface BISAMLUserPropertyInfo
  extends BInterface
{
  /** This info as the value a field editor loads. */
  BValue asObject();

  /**
   * The implementing structs return themselves from asObject, so the info can be stored as a slot.
   */
  Type TYPE = Sys.loadType(BISAMLUserPropertyInfo.class);
}
