package com.tridium.tls.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTlsSocketStateEnum defines the socket states
 */
public final class BTlsSocketStateEnum extends BFrozenEnum {

  /**
   * CLOSED is ordinal 0, so any default ordinal of zero reads as closed.
   */
  public static final int CLOSED = 0;
  public static final int CONNECTED = 1;

  /**
   * These field names start with a capital letter, so their tags are Closed and Connected.
   */
  public static final BTlsSocketStateEnum Closed    = new BTlsSocketStateEnum(CLOSED);
  public static final BTlsSocketStateEnum Connected = new BTlsSocketStateEnum(CONNECTED);


  /**
   * Get the static Type for this Object.
   */
  public Type getType() { return TYPE; }
  public final static Type TYPE = Sys.loadType(BTlsSocketStateEnum.class);

  /**
   * Get the static BTlsSocketStateEnum instance for the given ordinal value.
   */
  public static BTlsSocketStateEnum make(int ordinal)
  {
    // make(1) returns Connected; false skips the ordinal check.
    return (BTlsSocketStateEnum) Closed.getRange().get(ordinal, false);
  }

  /**
   * Get the static BTlsSocketStateEnum instance for the given tag/label.
   */
  public static BTlsSocketStateEnum make(String tag)
  {
    // The tag must be capitalised as in the field names.
    return (BTlsSocketStateEnum) Closed.getRange().get(tag);
  }

  // Enum constructor
  private BTlsSocketStateEnum(int ordinal) { super(ordinal); }
}
