package com.tridium.mbus.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** What a data record holds, from its VIF (and the error codes of the VIFE error table). */
public final class BMbusDescription extends BFrozenEnum
{
  /**
   * Ordinals 0-48 are the quantities a VIF names. 49-66 come from the VIFE error table, and 67 is
   * reserved.
   */
  public static final BMbusDescription none = new BMbusDescription(0);
  public static final BMbusDescription energy = new BMbusDescription(1);
  public static final BMbusDescription volume = new BMbusDescription(2);
  public static final BMbusDescription mass = new BMbusDescription(3);
  public static final BMbusDescription onTime = new BMbusDescription(4);
  public static final BMbusDescription operatingTime = new BMbusDescription(5);
  public static final BMbusDescription power = new BMbusDescription(6);
  public static final BMbusDescription volumeFlow = new BMbusDescription(7);
  public static final BMbusDescription volumeFlowExt = new BMbusDescription(8);
  public static final BMbusDescription massFlow = new BMbusDescription(9);
  public static final BMbusDescription flowTemperature = new BMbusDescription(10);
  public static final BMbusDescription returnTemperature = new BMbusDescription(11);
  public static final BMbusDescription temperatureDifference = new BMbusDescription(12);
  public static final BMbusDescription externalTemperature = new BMbusDescription(13);
  public static final BMbusDescription pressure = new BMbusDescription(14);
  public static final BMbusDescription date = new BMbusDescription(15);
  public static final BMbusDescription dateAndTime = new BMbusDescription(16);
  /**
   * Heat cost allocator units; BMbusUnit has a matching hcaUnits.
   */
  public static final BMbusDescription hcaUnits = new BMbusDescription(17);
  public static final BMbusDescription averagingDuration = new BMbusDescription(18);
  public static final BMbusDescription actualityDuration = new BMbusDescription(19);
  /**
   * The fabrication number is also what secondaryExtended addressing in BMbusAddressing adds to
   * the secondary address.
   */
  public static final BMbusDescription fabricationNumber = new BMbusDescription(20);
  public static final BMbusDescription enhancedIdentification = new BMbusDescription(21);
  /**
   * This is the primary address record. BMbusAssignAddressJob writes one with VIF 0x7A.
   */
  public static final BMbusDescription busAddress = new BMbusDescription(22);
  public static final BMbusDescription accessNumber = new BMbusDescription(23);
  public static final BMbusDescription medium = new BMbusDescription(24);
  public static final BMbusDescription manufacturer = new BMbusDescription(25);
  public static final BMbusDescription parameterSetId = new BMbusDescription(26);
  public static final BMbusDescription modelVersion = new BMbusDescription(27);
  public static final BMbusDescription hardwareVersion = new BMbusDescription(28);
  public static final BMbusDescription firmwareVersion = new BMbusDescription(29);
  public static final BMbusDescription softwareVersion = new BMbusDescription(30);
  public static final BMbusDescription customerLocation = new BMbusDescription(31);
  public static final BMbusDescription customer = new BMbusDescription(32);
  public static final BMbusDescription errorFlags = new BMbusDescription(33);
  public static final BMbusDescription errorMask = new BMbusDescription(34);
  public static final BMbusDescription digitalOutput = new BMbusDescription(35);
  public static final BMbusDescription digitalInput = new BMbusDescription(36);
  public static final BMbusDescription baudRate = new BMbusDescription(37);
  public static final BMbusDescription responseDelayTime = new BMbusDescription(38);
  public static final BMbusDescription retry = new BMbusDescription(39);
  public static final BMbusDescription sizeOfStorageBlock = new BMbusDescription(40);
  public static final BMbusDescription storageInterval = new BMbusDescription(41);
  public static final BMbusDescription durationSinceLastReadout = new BMbusDescription(42);
  public static final BMbusDescription voltage = new BMbusDescription(43);
  public static final BMbusDescription current = new BMbusDescription(44);
  public static final BMbusDescription resetCounter = new BMbusDescription(45);
  public static final BMbusDescription cumulationCounter = new BMbusDescription(46);
  public static final BMbusDescription credit = new BMbusDescription(47);
  public static final BMbusDescription debit = new BMbusDescription(48);
  /**
   * From here on, entries describe an error from the VIFE error table rather than a measured
   * quantity.
   */
  public static final BMbusDescription tooManyDifes = new BMbusDescription(49);
  public static final BMbusDescription storageNumberNotImplemented = new BMbusDescription(50);
  public static final BMbusDescription unitNumberNotImplemented = new BMbusDescription(51);
  public static final BMbusDescription tariffNumberNotImplemented = new BMbusDescription(52);
  public static final BMbusDescription functionNotImplemented = new BMbusDescription(53);
  public static final BMbusDescription dataClassNotImplemented = new BMbusDescription(54);
  public static final BMbusDescription dataSizeNotImplemented = new BMbusDescription(55);
  public static final BMbusDescription tooManyVifes = new BMbusDescription(56);
  public static final BMbusDescription illegalVifGroup = new BMbusDescription(57);
  public static final BMbusDescription illegalVifExponent = new BMbusDescription(58);
  public static final BMbusDescription vifDifMissmatch = new BMbusDescription(59);
  public static final BMbusDescription unimplementedAction = new BMbusDescription(60);
  public static final BMbusDescription noDataAvailable = new BMbusDescription(61);
  public static final BMbusDescription dataOverflow = new BMbusDescription(62);
  public static final BMbusDescription dataUnderflow = new BMbusDescription(63);
  public static final BMbusDescription dataError = new BMbusDescription(64);
  public static final BMbusDescription prematureEndOfRecord = new BMbusDescription(65);
  public static final BMbusDescription vifCodeValueOutOfRange = new BMbusDescription(66);
  /**
   * reserved is last at 67. Appending after it keeps every existing ordinal; inserting anywhere
   * earlier shifts all later ones.
   */
  public static final BMbusDescription reserved = new BMbusDescription(67);
  public static final BMbusDescription DEFAULT = none;

  /**
   * The ordinal must be 0-67.
   */
  public static BMbusDescription make(int ordinal) { return (BMbusDescription)DEFAULT.getRange().get(ordinal); }

  private BMbusDescription(int ordinal) { super(ordinal); }
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusDescription.class);
}
