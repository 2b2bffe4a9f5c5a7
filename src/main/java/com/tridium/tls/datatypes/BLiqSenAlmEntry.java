package com.tridium.tls.datatypes;

import com.tridium.tls.util.TlsUtil;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BLiqSenAlmEntry contains probe and press switch alarm data
 *
 *
 */
public class BLiqSenAlmEntry
  extends BComponent
{

////////////////////////////////////////////////////////////////
// Property "store"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>store</code> property.
   *
   * @see com.tridium.tls.datatypes.BLiqSenAlmEntry#getStore
   * @see com.tridium.tls.datatypes.BLiqSenAlmEntry#setStore
   */
  public static final Property store = newProperty(0, "",null);

  public String getStore() { return getString(store); }

  public void setStore(String v) { setString(store, v, null);  }

////////////////////////////////////////////////////////////////
// Property "sensor"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>sensor</code> property.
   *
   * @see com.tridium.tls.datatypes.BLiqSenAlmEntry#getSensor
   * @see com.tridium.tls.datatypes.BLiqSenAlmEntry#setSensor
   */
  public static final Property sensor = newProperty(0, 0,BFacets.make(BFacets.PRECISION, BInteger.make(0)));

  public int getSensor() { return getInt(sensor); }

  public void setSensor(int v) { setInt(sensor, v, null);

  }

////////////////////////////////////////////////////////////////
// Property "readTime"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>readTime</code> property.
   *
   * @see com.tridium.tls.datatypes.BLiqSenAlmEntry#getReadTime
   * @see com.tridium.tls.datatypes.BLiqSenAlmEntry#setReadTime
   */
  public static final Property readTime = newProperty(0, BAbsTime.make(),null);

  /**
   * Get the <code>readTime</code> property.
   *
   * @see com.tridium.tls.datatypes.BLiqSenAlmEntry#readTime
   */
  public BAbsTime getReadTime() { return (BAbsTime)get(readTime); }

  public void setReadTime(BAbsTime v) { set(readTime, v, null);  }

////////////////////////////////////////////////////////////////
// Property "alarmDateTime"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>alarmDateTime</code> property.
   *
   * @see com.tridium.tls.datatypes.BLiqSenAlmEntry#getAlarmDateTime
   * @see com.tridium.tls.datatypes.BLiqSenAlmEntry#setAlarmDateTime
   */
  public static final Property alarmDateTime = newProperty(0, BAbsTime.make(),null);

  /**
   * Get the <code>alarmDateTime</code> property.
   *
   * @see com.tridium.tls.datatypes.BLiqSenAlmEntry#alarmDateTime
   */
  public BAbsTime getAlarmDateTime() { return (BAbsTime)get(alarmDateTime); }

  public void setAlarmDateTime(BAbsTime v) { set(alarmDateTime, v, null);  }

////////////////////////////////////////////////////////////////
// Property "liqSenAlmType"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>liqSenAlmType</code> property.
   *
   * @see com.tridium.tls.datatypes.BLiqSenAlmEntry#getLiqSenAlmType
   * @see com.tridium.tls.datatypes.BLiqSenAlmEntry#setLiqSenAlmType
   */
  public static final Property liqSenAlmType = newProperty(0, "",null);

  /**
   * Get the <code>liqSenAlmType</code> property.
   *
   * @see com.tridium.tls.datatypes.BLiqSenAlmEntry#liqSenAlmType
   */
  public String getLiqSenAlmType() { return getString(liqSenAlmType); }

  /**
   * Set the <code>liqSenAlmType</code> property.
   *
   * @see com.tridium.tls.datatypes.BLiqSenAlmEntry#liqSenAlmType
   */
  public void setLiqSenAlmType(String v) { setString(liqSenAlmType, v, null);  }

  /**
   * Slot for the <code>valueHashCode</code> property.
   *
   * @see com.tridium.tls.datatypes.BLiqSenAlmEntry#getValueHashCode
   * @see com.tridium.tls.datatypes.BLiqSenAlmEntry#setValueHashCode
   */
  public static final Property valueHashCode = newProperty(4, 0L, null);

  /**
   * Get the <code>valueHashCode</code> property.
   *
   * @see com.tridium.tls.datatypes.BLiqSenAlmEntry#valueHashCode
   */
  public long getValueHashCode() { return getLong(valueHashCode); }

  /**
   * Set the <code>valueHashCode</code> property.
   *
   * @see com.tridium.tls.datatypes.BLiqSenAlmEntry#valueHashCode
   */
  public void setValueHashCode(long v) { setLong(valueHashCode, v, null);

  }




////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////
  public BLiqSenAlmEntry() { }

  /**
   * Sets only the sensor number, and every other property keeps its default.
   */
  public BLiqSenAlmEntry(int sensor) { setSensor(sensor); }

  /**
   * Builds an alarm entry and fills valueHashCode with a packed key. The layout is 13 bits of
   * alarm-time millis, then 5 bits of sensor, then 6 bits of alarm type. For example, millis
   * ending in 0x0123, sensor 2 and type 7 give ((0x123<<5)+2)<<6 + 7.
   */
  public BLiqSenAlmEntry(String st,int s,BAbsTime adt,int at) {
      setStore(st);
      setSensor(s);
      setAlarmDateTime(adt);
      // The first argument 3 selects the table that TlsUtil uses to turn the type number into
      // text.
      setLiqSenAlmType(TlsUtil.getAlarmTypeNumberString(3,at));
      // keep the low 13 bits of the alarm time in millis
      long hTKey = adt.getMillis() & 0x1FFF;
       // shift by 5 and add the sensor id
       hTKey<<=5;
       // The sensor is added rather than masked, so a sensor of 32 or more overlaps the time bits.
       hTKey+=s;
       // shift by 6 and add the alarm type
       hTKey<<=6;
       // The type is added rather than masked, so a type of 64 or more overlaps the sensor bits.
       hTKey+=at;
       setValueHashCode(hTKey);

  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLiqSenAlmEntry.class);



  /**
   * Returns one CSV line of store, sensor, alarm time and type text, with no quoting. readTime and
   * valueHashCode are not included.
   */
  public String createCommaDelimitedString()
  {
    StringBuffer sb = new StringBuffer();

    sb.append( "" + getStore() + "," +
        Integer.toString(getSensor()) + "," +
        getAlarmDateTime().toString() + "," +
        getLiqSenAlmType());

    return sb.toString();
  }

}
