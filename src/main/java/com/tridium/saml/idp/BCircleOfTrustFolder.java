package com.tridium.saml.idp;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The circles of trust of the identity provider service, one child each.
 */
public class BCircleOfTrustFolder
  extends BComponent
{
  /**
   * The IdP service holds one of these as circleOfTrustFolder.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCircleOfTrustFolder.class);
}
