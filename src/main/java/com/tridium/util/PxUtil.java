package com.tridium.util;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.Sys;

/**
 * Px helpers.
 */
public final class PxUtil
{
  private PxUtil() {}

  /**
   * The registry's entry of the type spec, or null when the type is not installed.
   */
  public static TypeInfo typeInfo(String typeSpec)
  {
    // Checked first, so a type that is not installed yields null without calling getType.
    return Sys.getRegistry().hasType(typeSpec) ? Sys.getRegistry().getType(typeSpec) : null;
  }
}
