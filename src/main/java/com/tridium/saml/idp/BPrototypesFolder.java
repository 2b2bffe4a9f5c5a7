package com.tridium.saml.idp;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The user prototypes a circle of trust offers: one string child each, named by the prototype.
 */
public class BPrototypesFolder
  extends BComponent
{
  /**
   * Each circle of trust holds one of these as its prototypes property.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPrototypesFolder.class);
}
