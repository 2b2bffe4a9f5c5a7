package com.tridium.mbus.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The medium (device type) byte of a meter's identification, 0x00-0x19 (EN 13757-3); above that reserved. */
public final class BMbusDeviceTypeId extends BFrozenEnum
{
  /**
   * Each ordinal equals the medium byte, so the byte can be used directly as the ordinal.
   */
  public static final BMbusDeviceTypeId other = new BMbusDeviceTypeId(0);
  public static final BMbusDeviceTypeId oil = new BMbusDeviceTypeId(1);
  public static final BMbusDeviceTypeId electricity = new BMbusDeviceTypeId(2);
  public static final BMbusDeviceTypeId gas = new BMbusDeviceTypeId(3);
  public static final BMbusDeviceTypeId heat = new BMbusDeviceTypeId(4);
  public static final BMbusDeviceTypeId steam = new BMbusDeviceTypeId(5);
  public static final BMbusDeviceTypeId hotWater = new BMbusDeviceTypeId(6);
  public static final BMbusDeviceTypeId water = new BMbusDeviceTypeId(7);
  public static final BMbusDeviceTypeId heatCostAllocator = new BMbusDeviceTypeId(8);
  public static final BMbusDeviceTypeId compressedAir = new BMbusDeviceTypeId(9);
  public static final BMbusDeviceTypeId coolingOutlet = new BMbusDeviceTypeId(10);
  public static final BMbusDeviceTypeId coolingInlet = new BMbusDeviceTypeId(11);
  public static final BMbusDeviceTypeId heatInlet = new BMbusDeviceTypeId(12);
  public static final BMbusDeviceTypeId heatAndCooling = new BMbusDeviceTypeId(13);
  public static final BMbusDeviceTypeId busSystem = new BMbusDeviceTypeId(14);
  public static final BMbusDeviceTypeId unknownMedium = new BMbusDeviceTypeId(15);
  /**
   * Ordinals 16-21 hold the reserved bytes 0x10-0x15. Without them, coldWater would not stay at
   * 0x16 = 22.
   */
  public static final BMbusDeviceTypeId reserved = new BMbusDeviceTypeId(16);
  public static final BMbusDeviceTypeId reserved11 = new BMbusDeviceTypeId(17);
  public static final BMbusDeviceTypeId reserved12 = new BMbusDeviceTypeId(18);
  public static final BMbusDeviceTypeId reserved13 = new BMbusDeviceTypeId(19);
  public static final BMbusDeviceTypeId reserved14 = new BMbusDeviceTypeId(20);
  public static final BMbusDeviceTypeId reserved15 = new BMbusDeviceTypeId(21);
  public static final BMbusDeviceTypeId coldWater = new BMbusDeviceTypeId(22);
  public static final BMbusDeviceTypeId dualWater = new BMbusDeviceTypeId(23);
  public static final BMbusDeviceTypeId pressure = new BMbusDeviceTypeId(24);
  /**
   * adConverter is 0x19 = 25, the last defined byte. Bytes above it have no entry here.
   */
  public static final BMbusDeviceTypeId adConverter = new BMbusDeviceTypeId(25);
  public static final BMbusDeviceTypeId DEFAULT = other;

  /**
   * Pass the medium byte itself, 0-25.
   */
  public static BMbusDeviceTypeId make(int ordinal) { return (BMbusDeviceTypeId)DEFAULT.getRange().get(ordinal); }

  private BMbusDeviceTypeId(int ordinal) { super(ordinal); }
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusDeviceTypeId.class);
}
