package com.tridium.mbus.enums;

import javax.baja.serial.BBaudRate;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The M-Bus line speeds; the ordinal is the bit rate itself (the transmit timings divide by it). */
public final class BMbusBaudRate extends BBaudRate
{
  public static final BMbusBaudRate baud300 = new BMbusBaudRate(300);
  public static final BMbusBaudRate baud600 = new BMbusBaudRate(600);
  public static final BMbusBaudRate baud1200 = new BMbusBaudRate(1200);
  public static final BMbusBaudRate baud2400 = new BMbusBaudRate(2400);
  public static final BMbusBaudRate baud4800 = new BMbusBaudRate(4800);
  public static final BMbusBaudRate baud9600 = new BMbusBaudRate(9600);
  public static final BMbusBaudRate baud19200 = new BMbusBaudRate(19200);
  public static final BMbusBaudRate baud38400 = new BMbusBaudRate(38400);
  /**
   * The default is 2400 bit/s; at that rate one bit takes 1/2400 s, about 0.42 ms.
   */
  public static final BMbusBaudRate DEFAULT = baud2400;

  /**
   * The argument is the bit rate, not an index: make(2400) gives baud2400. Only the eight rates
   * listed above are valid.
   */
  public static BMbusBaudRate make(int rate) { return (BMbusBaudRate)DEFAULT.getRange().get(rate); }

  private BMbusBaudRate(int ordinal) { super(ordinal); }
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusBaudRate.class);
}
