package com.tridium.tls.datatypes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.history.BHistoryRecord;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class is a wrapper of the priority alarm history record.
 *
 */
public class BPriAlmHisHistoryRecord
  extends  BHistoryRecord
{
  ////////////////////////////////////////////////////////////////
  // Property [0] - store
  ////////////////////////////////////////////////////////////////
  public static final Property store = newProperty(0, "", null);

  //  getStore. Get the tank name from which this record was retrieved
  public String getStore() { return getString(store); }

  //  setStore. Set the tank name from which this record was retrieved
  public void setStore(String v) { setString(store, v, null); }


  ////////////////////////////////////////////////////////////////
  // Property [1] - dateTimeRetrieved
  ////////////////////////////////////////////////////////////////
  public static final Property dateTimeRetrieved = newProperty(0, BAbsTime.make(), null);

  //  getDateTimeRetrieved. The date/time the record was retrieved from the tank.
  public BAbsTime getDateTimeRetrieved() { return (BAbsTime)get(dateTimeRetrieved); }

  //  setDateTimeRetrieved. Set the date/time the record was retrieved from the tank.
  public void setDateTimeRetrieved(BAbsTime v) { set(dateTimeRetrieved, v, null); }


  ////////////////////////////////////////////////////////////////
  // Property [2] - alarmWarningCategory
  ////////////////////////////////////////////////////////////////
  public static final Property alarmWarningCategory = newProperty(0, "", null);

  //  getAlarmWarningCategory. Warning/Alarm category string
  public String getAlarmWarningCategory() { return getString(alarmWarningCategory); }

  //  setAlarmWarningCategory. Set Warning/Alarm category string
  public void setAlarmWarningCategory(String v) { setString(alarmWarningCategory, v, null); }


  ////////////////////////////////////////////////////////////////
  // Property [3] - sensorCategory
  ////////////////////////////////////////////////////////////////
  public static final Property sensorCategory = newProperty(0, "", null);

  //  getSensorCategory. Get the sensor category string from the tank
  public String getSensorCategory() { return getString(sensorCategory); }

  //  setSensorCategory. Set the sensor category string from the tank
  public void setSensorCategory(String v) { setString(sensorCategory, v, null); }


  ////////////////////////////////////////////////////////////////
  // Property [4] - alarmType
  ////////////////////////////////////////////////////////////////
  public static final Property alarmType = newProperty(0, "",null);

  //  getAlarmType. Get the alarm type string from the tank
  public String getAlarmType() { return getString(alarmType); }

  //  setAlarmType. Set the alarm type string from the tank
  public void setAlarmType(String v) { setString(alarmType, v, null); }


  ////////////////////////////////////////////////////////////////
  // Property [5] - tankSensorNumber
  ////////////////////////////////////////////////////////////////
  public static final Property tankSensorNumber = 
    newProperty(0, 0, BFacets.make("precision", BInteger.make(0)));
  //  getTankSensorNumber.
  public int getTankSensorNumber() { return getInt(tankSensorNumber); }

  //  setTankSensorNumber. 
  public void setTankSensorNumber(int v) { setInt(tankSensorNumber, v, null); }


  ////////////////////////////////////////////////////////////////
  // Property [6] - alarmState
  ////////////////////////////////////////////////////////////////
  public static final Property alarmState = newProperty(0, "", null);

  //  getAlarmState. Alhabetic description of the sensor's alarm state.
  public String getAlarmState() { return getString(alarmState); }

  //  setAlarmState. Set the alabetic description of the sensor's alarm state.
  public void setAlarmState(String v) { setString(alarmState, v, null); }


  ////////////////////////////////////////////////////////////////
  // Property [7] - dateTimeOccurred
  ////////////////////////////////////////////////////////////////
  public static final Property dateTimeOccurred = newProperty(0, BAbsTime.make(), null);

  //  getDateTimeOccurred. date/time that the event occurred (real time).
  public BAbsTime getDateTimeOccurred() { return (BAbsTime)get(dateTimeOccurred); }

  //  setDateTimeOccurred. Set the date/time that the event occurred (real time).
  public void setDateTimeOccurred(BAbsTime v) { set(dateTimeOccurred, v, null); }


  // -------------------------------------------------------- 
  // BPriAlmHisHistoryRecord
  // -------------------------------------------------------- 

  /**
   * @exclude
   */
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPriAlmHisHistoryRecord.class);


  public BPriAlmHisHistoryRecord()
  {
  }

  /**
   * Builds a record with each field given directly; the timestamp goes to the base history record.
   */
  public BPriAlmHisHistoryRecord(BAbsTime timestamp,
                                       String store,
                                       BAbsTime dateTimeRetrieved,
                                       String alarmWarningCategory, // Warning/Alarm category triggered
                                       String sensorCategory,
                                       String alarmType,
                                       int tankSensorNumber,
                                       String alarmState,
                                       BAbsTime dateTimeOccurred)

  {
    super(timestamp);
    setStore(store);
    setDateTimeRetrieved(dateTimeRetrieved);
    setAlarmWarningCategory(alarmWarningCategory);
    setSensorCategory(sensorCategory);
    setAlarmType(alarmType);
    setTankSensorNumber(tankSensorNumber);
    setAlarmState(alarmState);
    setDateTimeOccurred(dateTimeOccurred);
  }

  /**
   * Builds a record from a history entry; both date/times are copied with newCopy so the record
   * holds its own values rather than the entry's.
   */
  public BPriAlmHisHistoryRecord(BAbsTime timestamp,
      BPriorityAlarmHistoryEntry entry)
  {
    super(timestamp);
    setStore(entry.getStore());
    setDateTimeRetrieved((BAbsTime)entry.getDateTimeRetrieved().newCopy());
    setAlarmWarningCategory(entry.getAlarmWarningCategory());
    setSensorCategory(entry.getSensorCategory());
    setAlarmType(entry.getAlarmType());
    setTankSensorNumber(entry.getTankSensorNumber());
    setAlarmState(entry.getAlarmState());
    setDateTimeOccurred((BAbsTime)entry.getDateTimeOccurred().newCopy());
  }

  /**
   * Records are variable length because several fields are UTF strings.
   */
  public boolean isFixedSize() {return false;}

  /**
   * Reads in local members from a data input stream
   */
  protected void doRead(DataInput in) throws IOException
  {
    // Field order here must match doWrite exactly: store, retrieved time, category, sensor
    // category, alarm type, sensor number, state, occurred time.
    setStore(in.readUTF());
    // Date/times travel as epoch millis longs and are rebuilt with BAbsTime.make, so any time zone
    // on the value is not kept.
    setDateTimeRetrieved(BAbsTime.make(in.readLong()));
    setAlarmWarningCategory(in.readUTF());
    setSensorCategory(in.readUTF());
    setAlarmType(in.readUTF());
    setTankSensorNumber(in.readInt());
    setAlarmState(in.readUTF());
    setDateTimeOccurred(BAbsTime.make(in.readLong()));
  }

  /**
   * Writes local members to a specified output stream
   */
  protected void doWrite(DataOutput out) throws IOException
  {
      // Changing this order or the field types breaks reading of records already stored.
      out.writeUTF(getStore());
      // Date/times are written as millis only.
      out.writeLong(getDateTimeRetrieved().getMillis());
      // writeUTF fails with UTFDataFormatException for strings longer than 65535 encoded bytes.
      out.writeUTF(getAlarmWarningCategory());
      out.writeUTF(getSensorCategory());
      out.writeUTF(getAlarmType());
      out.writeInt(getTankSensorNumber());
      out.writeUTF(getAlarmState());
      out.writeLong(getDateTimeOccurred().getMillis());
  }

  /**
   * String representation.
   */
  public String toString(Context cx)
  {
    // Only the base record text is returned; the fields of this class are not included.
    StringBuffer s = new StringBuffer(32);
    s.append(super.toString(cx));
    return s.toString();
  }
}
