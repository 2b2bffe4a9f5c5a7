package com.tridium.tls.datatypes;

import com.tridium.tls.util.TlsUtil;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class is a wrapper of the parsed response 
 * from a Veeder-Root tank.
 *
 */
public class BPriorityAlarmHistoryEntry extends BComponent
{
  // ------------------------------------------------------------------
  // Constructor
  // ------------------------------------------------------------------

  public BPriorityAlarmHistoryEntry() { }


  // ------------------------------------------------------------------
  // Property[0] - store.
  // The tank name from which this record was retrieved
  // ------------------------------------------------------------------
  public static final Property store = newProperty(0, "", null);

  //  getStore.
  public String getStore() { return getString(store); }
  //  setStore.
  public void setStore(String v) { setString(store, v, null); }

  // ------------------------------------------------------------------
  // Property[1] - dateTimeRetrieved.
  // The date/time the record was retrieved from the tank.
  // ------------------------------------------------------------------
  public static final Property dateTimeRetrieved = newProperty(0, BAbsTime.make(), null);

  //  getDateTimeRetrieved.
  public BAbsTime getDateTimeRetrieved() { return (BAbsTime)get(dateTimeRetrieved); }
  //  setDateTimeRetrieved.
  public void setDateTimeRetrieved(BAbsTime v) { set(dateTimeRetrieved, v, null); }


  // ------------------------------------------------------------------
  // Property[2] - alarmWarningCategory.
  // Warning/alarm category string.
  // ------------------------------------------------------------------
  public static final Property alarmWarningCategory = newProperty(0, "", null);

  //  getAlarmWarningCategory.
  public String getAlarmWarningCategory() { return getString(alarmWarningCategory); }
  //  setAlarmWarningCategory.
  public void setAlarmWarningCategory(String v) { setString(alarmWarningCategory, v, null); }


  // ------------------------------------------------------------------
  // Property[3] - sensorCategory.
  // Sensor category string.
  // ------------------------------------------------------------------
  public static final Property sensorCategory = newProperty(0, "", null);

  //  getSensorCategory.
  public String getSensorCategory() { return getString(sensorCategory); }
  //  setSensorCategory.
  public void setSensorCategory(String v) { setString(sensorCategory, v, null); }


  // ------------------------------------------------------------------
  // Property[4] - alarmType.
  // Alarm type string.
  // ------------------------------------------------------------------
  public static final Property alarmType = newProperty(0, "", null);

  //  getAlarmType.
  public String getAlarmType() { return getString(alarmType); }
  //  setAlarmType.
  public void setAlarmType(String v) { setString(alarmType, v, null); }


  // ------------------------------------------------------------------
  // Property[5] - tankSensorNumber.
  // Number of the tank sensor.
  // ------------------------------------------------------------------
  public static final Property tankSensorNumber =
    newProperty(0, 0, BFacets.make("precision", BInteger.make(0)));

  /**
   * Get the tankSensorNumber property.
   * @see com.tridium.tls.datatypes.BPriorityAlarmHistoryEntry#tankSensorNumber
   */
  public int getTankSensorNumber() { return getInt(tankSensorNumber); }

  /**
   * Set the tankSensorNumber property.
   * @see com.tridium.tls.datatypes.BPriorityAlarmHistoryEntry#tankSensorNumber
   */
  public void setTankSensorNumber(int v) { setInt(tankSensorNumber, v, null); }


  // ------------------------------------------------------------------
  // Property[6] - alarmState.
  // Alarm state string.
  // ------------------------------------------------------------------
  public static final Property alarmState = newProperty(0, "", null);

  //  getAlarmState.
  public String getAlarmState() { return getString(alarmState); }
  //  setAlarmState.
  public void setAlarmState(String v) { setString(alarmState, v, null); }


  // ------------------------------------------------------------------
  // Property[7] - dateTimeOccurred.
  // Date/time that the event occurred at the tank (tank time). BAbsTime
  // ------------------------------------------------------------------
  public static final Property dateTimeOccurred = newProperty(0, BAbsTime.make(), null);

  //  getDateTimeOccurred.
  public BAbsTime getDateTimeOccurred() { return (BAbsTime)get(dateTimeOccurred); }
  //  setDateTimeOccurred.
  public void setDateTimeOccurred(BAbsTime v) { set(dateTimeOccurred, v, null); }

  // ------------------------------------------------------------------
  // Property[8] - valueHashCode.
  // Hashcode of this message.
  // ------------------------------------------------------------------
  public static final Property valueHashCode = newProperty(Flags.HIDDEN, 0L, null);

  //  getValueHashCode.
  public long getValueHashCode() { return getLong(valueHashCode); }
  //  setValueHashCode.
  public void setValueHashCode(long v) { setLong(valueHashCode, v, null); }

  // -------------------------------------------------------- 
  // BPriorityAlarmHistoryEntry
  // -------------------------------------------------------- 

  /**
   * @exclude
   */
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPriorityAlarmHistoryEntry.class);

  /**
   * Constructor - creates an entry from the raw report values
   */
   public BPriorityAlarmHistoryEntry(String st, BAbsTime dtr,
                                     int awc, int sc, int at, int tsn, int as,
                                     BAbsTime dto)
   {
      // Numeric codes are turned into display strings through TlsUtil; the raw codes are kept only
      // inside valueHashCode.
      setStore(st);
      setDateTimeRetrieved(dtr);
      setAlarmWarningCategory(
              TlsUtil.getAlarmWarningCategoryString(awc));
      setSensorCategory(
              TlsUtil.getSensorCategoryString(sc));
      // Alarm type text depends on both the category and the type number.
      setAlarmType(
              TlsUtil.getAlarmTypeNumberString(awc, at));
      setTankSensorNumber(tsn);
      setAlarmState(
              TlsUtil.getAlarmStateString(as));
      setDateTimeOccurred(dto);

      // Create a private hashcode value for this history entry from the
      // low 13 bits of the occurrence date/time combined with the alarm
      // warning category, sensor category, alarm type, tank sensor number
      // and alarm state.
      long hTKey = (getDateTimeOccurred().getMillis() & 0x00001FFF);
      // Bit layout after all shifts: 13 time bits, then 7 for awc, 3 for sc, 5 for at, 3 for tsn,
      // 3 for as.
      hTKey <<= 7;
      // Fields are added, not masked, so a code wider than its slot spills into the field above
      // it; for example tsn 9 with a 3-bit slot adds into the at bits.
      hTKey += awc;
      hTKey <<= 3;
      hTKey += sc;
      hTKey <<= 5;
      hTKey += at;
      hTKey <<= 3;
      hTKey += tsn;
      hTKey <<= 3;
      // Example: time bits 1, all codes 0 gives 1 shifted left by 21 bits, so 2097152.
      hTKey += as;
      setValueHashCode(hTKey);
   }

   /**
    * Create a string that is formated as a single .csv row
    * without trailing comma or carriage-return since it may be
    * joined in a parser situation.
    *
    * @returns A .csv data row string
    */
   public String createCommaDelimitedString()
   {
      // Fields are joined as they are; a comma inside any string shifts the columns for a reader.
      String sb = "" +
                       getStore() + "," +
                       getDateTimeRetrieved().toString() + "," +
                       getAlarmWarningCategory() + "," +
                       getSensorCategory() + "," +
                       getAlarmType() + "," +
                       Integer.toString(getTankSensorNumber()) + "," +
                       getAlarmState() + "," +
                       getDateTimeOccurred().toString();
      return sb;
   }
}
