package com.tridium.mbus.types;

import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A list of texts (device ords here) as one simple action argument, encoded ';' separated. */
public final class BEncodableList extends BSimple
{
  public static final BEncodableList DEFAULT = new BEncodableList(new String[0]);

  /**
   * The array is copied here and in toStringArray, so the list never shares its array with a
   * caller.
   */
  public static BEncodableList make(String[] items) { return new BEncodableList(items.clone()); }

  private BEncodableList(String[] items) { this.items = items; }

  public String[] toStringArray() { return items.clone(); }

  /**
   * An item that holds ';' comes back as several items when decoded.
   */
  public String encodeToString() { return String.join(";", items); }

  public BObject decodeFromString(String s)
  {
    // A blank text decodes to DEFAULT, not to a list with one empty item.
    return s.trim().isEmpty() ? DEFAULT : new BEncodableList(TextUtil.splitAndTrim(s, ';'));
  }

  /**
   * Two lists are equal when their encodings match.
   */
  public boolean equals(Object o) { return o instanceof BEncodableList && ((BEncodableList)o).encodeToString().equals(encodeToString()); }
  public int hashCode() { return encodeToString().hashCode(); }

  private final String[] items;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEncodableList.class);
}
