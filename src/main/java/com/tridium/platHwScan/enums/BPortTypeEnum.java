/*
 * Defines the fixed set of port kinds an option card entry may declare, one instance per int
 * constant from 0 to 15, with DEFAULT set to unknown rather than the ordinal-0 control value.
 * BOptionCard's card-file parser reads a port's portType attribute through make(String), using
 * noPort's tag when the attribute is absent, and treats future and noPort entries as connectors
 * only, never as ports.
 */
package com.tridium.platHwScan.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPortTypeEnum is a frozen enum that holds the port type
 *
 */
public final class BPortTypeEnum extends BFrozenEnum
{

  /**
   * Ordinals are contiguous from 0 to 15 and each constant is passed to exactly one constructor
   * below, so a new port kind takes 16 and gets a matching instance.
   */
  public static final int CONTROL   = 0;
  public static final int ETHERNET  = 1;
  public static final int GPRS      = 2;
  public static final int LON       = 3;
  public static final int MODEM     = 4;
  public static final int NDIO      = 5;
  public static final int NRIO      = 6;
  public static final int RS_232    = 7;
  public static final int RS_485    = 8;
  public static final int WIRELESS  = 9;
  public static final int ZWAVE     = 10;
  public static final int UNKNOWN   = 11;
  public static final int FUTURE    = 12;
  public static final int NO_PORT   = 13;
  public static final int USB       = 14;
  public static final int WIFI      = 15;

  public static final BPortTypeEnum control  = new BPortTypeEnum(CONTROL);
  public static final BPortTypeEnum ethernet = new BPortTypeEnum(ETHERNET);
  public static final BPortTypeEnum gprs     = new BPortTypeEnum(GPRS);
  public static final BPortTypeEnum lon      = new BPortTypeEnum(LON);
  public static final BPortTypeEnum modem    = new BPortTypeEnum(MODEM);
  public static final BPortTypeEnum ndio     = new BPortTypeEnum(NDIO);
  public static final BPortTypeEnum nrio     = new BPortTypeEnum(NRIO);
  public static final BPortTypeEnum rs232    = new BPortTypeEnum(RS_232);
  public static final BPortTypeEnum rs485    = new BPortTypeEnum(RS_485);
  public static final BPortTypeEnum wireless = new BPortTypeEnum(WIRELESS);
  public static final BPortTypeEnum zwave    = new BPortTypeEnum(ZWAVE);
  public static final BPortTypeEnum unknown  = new BPortTypeEnum(UNKNOWN);
  public static final BPortTypeEnum future   = new BPortTypeEnum(FUTURE);
  public static final BPortTypeEnum noPort   = new BPortTypeEnum(NO_PORT);
  public static final BPortTypeEnum usb      = new BPortTypeEnum(USB);
  public static final BPortTypeEnum wifi     = new BPortTypeEnum(WIFI);

  public static BPortTypeEnum make(int ordinal)
  {
    // control is used only to reach the range shared by every instance; make(7) returns rs232 and
    // make(15) returns wifi.
    return (BPortTypeEnum)control.getRange().get(ordinal, false);
  }

  public static BPortTypeEnum make(String tag)
  {
    // Tags match what getTag() returns, which lets callers round-trip a port type through text, as
    // the card-file parser does with noPort's tag.
    return (BPortTypeEnum)control.getRange().get(tag);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPortTypeEnum.class);

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static final BPortTypeEnum DEFAULT = unknown;

  private BPortTypeEnum(int ordinal) { super(ordinal); }
}
