package com.tridium.saml.idp;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A group of service providers this station signs users in to, with the prototypes they offer.
 */
public class BCircleOfTrust
  extends BComponent
{
  /**
   * Each circle owns its own folder, and a new circle starts with no prototypes.
   */
  public static final Property prototypes = newProperty(0, new BPrototypesFolder(), null);

  public BPrototypesFolder getPrototypes() { return (BPrototypesFolder)get(prototypes); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCircleOfTrust.class);
}
