package com.tridium.lonIp.datatypes;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A date and time kept by the channel (member time stamps), held as an absolute time.
 */
public final class BDateTime extends BSimple
{
  /** Shown with date, time and seconds. */
  public static final BFacets DisplayFacets = BFacets.make("showDate", BBoolean.TRUE, "showTime", BBoolean.TRUE, "showSeconds", BBoolean.TRUE);

  /**
   * Every call makes a new instance. Only DEFAULT is shared.
   */
  public static BDateTime make(BAbsTime time) { return new BDateTime(time); }
  private BDateTime(BAbsTime time) { this.time = time; }

  public BAbsTime getAbsTime() { return time; }

  public String encodeToString() { return time.encodeToString(); }
  /**
   * Decoding reads BAbsTime's encoding, so encodeToString round-trips.
   */
  public BObject decodeFromString(String s) { return make((BAbsTime)BAbsTime.DEFAULT.decodeFromString(s)); }
  /**
   * Two values are equal exactly when their absolute times are equal.
   */
  public boolean equals(Object o) { return o instanceof BDateTime && ((BDateTime)o).time.equals(time); }
  public int hashCode() { return time.hashCode(); }
  public String toString() { return encodeToString(); }

  private final BAbsTime time;

  /**
   * Wraps BAbsTime.DEFAULT.
   */
  public static final BDateTime DEFAULT = new BDateTime(BAbsTime.DEFAULT);
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDateTime.class);
}
