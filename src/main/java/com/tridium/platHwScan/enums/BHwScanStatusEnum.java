/*
 * Defines the fixed set of thirteen status values a scanned port or module can report, each as a
 * single instance whose ordinal equals its matching int constant. The card-file parser in
 * BOptionCard turns a port's status attribute into one of these through make(String), falling back
 * to the tag of available, which is also DEFAULT.
 */
package com.tridium.platHwScan.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHwScanStatusEnum is a frozen enum that holds the port & module status.
 *
 */
public final class BHwScanStatusEnum
        extends BFrozenEnum
{
  /**
   * The int constants feed the constructor calls below and can be used in switch statements;
   * ordinals run 0 through 12 without gaps, so a new status takes the next free number and its own
   * instance.
   */
  public static final int AVAILABLE           = 0;
  public static final int DEDICATED           = 1;
  public static final int DISABLED            = 2;
  public static final int EMPTY               = 3;
  public static final int INCOMPATIBLE        = 4;
  public static final int IN_USE              = 5;
  public static final int NORMAL_OPERATION    = 6;
  public static final int NOT_LICENSED        = 7;
  public static final int SERIAL_SHELL        = 8;
  public static final int UNAVAILABLE         = 9;
  public static final int UNKNOWN             = 10;
  public static final int NONE                = 11;
  public static final int DEVICE_PRESENT      = 12;

  public static final BHwScanStatusEnum available        = new BHwScanStatusEnum(AVAILABLE);
  public static final BHwScanStatusEnum dedicated        = new BHwScanStatusEnum(DEDICATED);
  public static final BHwScanStatusEnum disabled         = new BHwScanStatusEnum(DISABLED);
  public static final BHwScanStatusEnum empty            = new BHwScanStatusEnum(EMPTY);
  public static final BHwScanStatusEnum incompatible     = new BHwScanStatusEnum(INCOMPATIBLE);
  public static final BHwScanStatusEnum inUse            = new BHwScanStatusEnum(IN_USE);
  public static final BHwScanStatusEnum normalOperation  = new BHwScanStatusEnum(NORMAL_OPERATION);
  public static final BHwScanStatusEnum notLicensed      = new BHwScanStatusEnum(NOT_LICENSED);
  public static final BHwScanStatusEnum serialShell      = new BHwScanStatusEnum(SERIAL_SHELL);
  public static final BHwScanStatusEnum unavailable      = new BHwScanStatusEnum(UNAVAILABLE);
  public static final BHwScanStatusEnum unknown          = new BHwScanStatusEnum(UNKNOWN);
  public static final BHwScanStatusEnum none             = new BHwScanStatusEnum(NONE);
  public static final BHwScanStatusEnum devicePresent    = new BHwScanStatusEnum(DEVICE_PRESENT);

  public static BHwScanStatusEnum make(int ordinal)
  {
    // Every instance reaches the same shared range, so available serves only as a handle; the
    // result is the instance whose ordinal matches, e.g. make(5) returns inUse.
    return (BHwScanStatusEnum)available.getRange().get(ordinal, false);
  }

  public static BHwScanStatusEnum make(String tag)
  {
    // Tag lookup pairs with getTag(), so make(serialShell.getTag()) returns serialShell.
    return (BHwScanStatusEnum)available.getRange().get(tag);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHwScanStatusEnum.class);

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static final BHwScanStatusEnum DEFAULT = available;

  private BHwScanStatusEnum(int ordinal) { super(ordinal); }
}
