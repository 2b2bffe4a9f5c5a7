package com.tridium.saml.idp;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The station as a SAML identity provider: its circles of trust.
 */
public class BSAMLIdPService
  extends BAbstractService
{
  /**
   * A new service starts with an empty folder of circles.
   */
  public static final Property circleOfTrustFolder = newProperty(0, new BCircleOfTrustFolder(), null);

  public BCircleOfTrustFolder getCircleOfTrustFolder() { return (BCircleOfTrustFolder)get(circleOfTrustFolder); }

  /**
   * Registers under its own type only, so a service lookup by this type finds it.
   */
  public Type[] getServiceTypes() { return new Type[] { TYPE }; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSAMLIdPService.class);
}
