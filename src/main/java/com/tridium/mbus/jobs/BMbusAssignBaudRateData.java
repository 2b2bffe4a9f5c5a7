package com.tridium.mbus.jobs;

import com.tridium.mbus.enums.BMbusBaudRate;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Which meter (by primary address, 0-250) gets which baud rate, and the rate it answers at now. */
public final class BMbusAssignBaudRateData extends BStruct
{
  /**
   * The meter's primary address; the job sends the switch frame with this as the A field.
   */
  public static final Property primaryAddress = newProperty(0, 0, null);
  /**
   * The rate the switch frame is sent at and its 0xE5 acknowledge comes back at.
   */
  public static final Property currentBaudRate = newProperty(0, BMbusBaudRate.baud2400, null);
  /**
   * Must be one of the eight rates with a CI code, or the job fails before sending.
   */
  public static final Property newBaudRate = newProperty(0, BMbusBaudRate.baud2400, null);

  public int getPrimaryAddress() { return getInt(primaryAddress); }
  public BMbusBaudRate getCurrentBaudRate() { return (BMbusBaudRate)get(currentBaudRate); }
  public BMbusBaudRate getNewBaudRate() { return (BMbusBaudRate)get(newBaudRate); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusAssignBaudRateData.class);
}
