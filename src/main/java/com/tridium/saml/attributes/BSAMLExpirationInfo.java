package com.tridium.saml.attributes;

import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;

/**
 * How the expiration date is read: its format (a date, or a date and time, pattern) and the time
 * zone it is given in.
 */
public class BSAMLExpirationInfo
  extends BStruct
  implements BISAMLUserPropertyInfo
{
  /**
   * A DateTimeFormatter pattern; a date-only pattern, such as this default, reads as midnight at
   * the start of that day.
   */
  public static final Property format = newProperty(0, "yyyy-MM-dd", null);
  /**
   * The zone the parsed local time is placed in, and also the zone of the resulting BAbsTime.
   */
  public static final Property zone = newProperty(0, BTimeZone.make("UTC"), null);

  public String getFormat() { return getString(format); }
  public void setFormat(String v) { setString(format, v, null); }
  public BTimeZone getZone() { return (BTimeZone)get(zone); }
  public void setZone(BTimeZone v) { set(zone, v, null); }

  public BValue asObject() { return this; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSAMLExpirationInfo.class);
}
