package com.tridium.mqttClientDriver.util.jwt;

import javax.baja.sys.BComponent;
import javax.baja.sys.Type;

/**
 * Parent checks shared by the authenticator's children.
 */
public final class ParentLegal
{
  private ParentLegal() {}

  /** True when the parent is of the given type. */
  public static boolean is(BComponent child, BComponent parent, Type type)
  {
    // Only the parent's type is tested; a subtype of the given type also passes.
    return parent.getType().is(type);
  }
}
