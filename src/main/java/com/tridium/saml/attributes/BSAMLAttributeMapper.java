package com.tridium.saml.attributes;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The attribute mappings of a SAML scheme, one child each.
 */
public class BSAMLAttributeMapper
  extends BComponent
{
  /**
   * Children of any other type are skipped when the scheme lists its mappings.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSAMLAttributeMapper.class);
}
