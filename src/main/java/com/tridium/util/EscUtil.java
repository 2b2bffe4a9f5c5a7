package com.tridium.util;

import javax.baja.naming.SlotPath;

/**
 * Escapers by kind; slot escapes text into a valid slot name and back (as slot paths do).
 */
public final class EscUtil
{
  private EscUtil() {}

  public interface Escaper
  {
    String escape(String s);
    String unescape(String s);
  }

  public static final Escaper slot = new Escaper()
  {
    // Both directions go through SlotPath, so names match slot path escaping.
    public String escape(String s) { return SlotPath.escape(s); }
    public String unescape(String s) { return SlotPath.unescape(s); }
  };
}
